/*
 * Bridges a CredentialProvider request to the platform CredentialManager. onGetCredential copies
 * each option into a GetCredentialRequest and starts the call with this object as the
 * OutcomeReceiver. The manager later calls onResult or onError on the given executor, and both
 * report through the callback stored for that request.
 */
package unnamed;

import android.content.Context;
import android.credentials.CredentialManager;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;

import java.util.concurrent.Executor;

/**
 * The platform's Credential Manager (API 34+), available when the device has the service. The
 * request's options go to it as they are; its credential comes back as an ElementHolder, a user
 * cancel as UserCanceledException and any other error as ProviderConfigException with the error's type.
 */
public final class AndroidFrameworkCredentialProvider implements CredentialProvider,
        OutcomeReceiver<GetCredentialResponse, GetCredentialException>
{
    public final CredentialManager manager;
    /**
     * Only one callback is held, so a second onGetCredential before the first finishes overwrites
     * it and both outcomes reach the newer callback.
     */
    public CredentialCallback callback;

    public AndroidFrameworkCredentialProvider(Context context)
    {
        // getSystemService yields null when the device lacks the service, and isAvailableOnDevice
        // tests exactly that.
        manager = context.getSystemService(CredentialManager.class);
    }

    @Override
    public final boolean isAvailableOnDevice()
    {
        return manager != null;
    }

    @Override
    public final void onGetCredential(Context context, CredentialOptionsHolder request, CancellationSignal cancellationSignal,
            Executor executor, CredentialCallback callback)
    {
        this.callback = callback;
        GetCredentialRequest.Builder builder = new GetCredentialRequest.Builder(new Bundle());
        for (Object item : request.credentialOptions)
        {
            // Each option must be a GetSignInWithGoogleOption; any other type fails this cast with
            // ClassCastException before anything is sent to the manager.
            GetSignInWithGoogleOption option = (GetSignInWithGoogleOption) item;
            builder.addCredentialOption(new CredentialOption.Builder(option.getType(), option.getRequestData(),
                    option.getCandidateQueryData()).build());
        }
        // The caller's cancellation signal and executor go unchanged to the manager, which decides
        // the thread of onResult and onError.
        manager.getCredential(context, builder.build(), cancellationSignal, executor, this);
    }

    @Override
    public final void onResult(GetCredentialResponse response)
    {
        callback.onCredentialResponse(new ElementHolder(
                Source.createFrom(response.getCredential().getType(), response.getCredential().getData())));
    }

    @Override
    public final void onError(GetCredentialException error)
    {
        callback.onCredentialResult(GetCredentialException.TYPE_USER_CANCELED.equals(error.getType())
                ? new UserCanceledException(error.getMessage()) : new ProviderConfigException(error.getType(), error.getMessage()));
    }
}
