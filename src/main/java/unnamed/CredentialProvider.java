package unnamed;

import android.content.Context;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

/**
 * A source of credentials: the platform's Credential Manager, or a provider the app declares
 * (see UiCallbacks.findCredentialProvider). The answer goes to the callback on the executor: an
 * ElementHolder to onCredentialResponse, or a MessageException to onCredentialResult.
 */
public interface CredentialProvider
{
    boolean isAvailableOnDevice();

    void onGetCredential(Context context, CredentialOptionsHolder request, CancellationSignal cancellationSignal,
            Executor executor, CredentialCallback callback);
}
