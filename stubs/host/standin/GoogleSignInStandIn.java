package standin;

import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.CancellationSignal;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executor;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowServiceManager;

import unnamed.CredentialCallback;
import unnamed.CredentialOptionsHolder;
import unnamed.CredentialProvider;
import unnamed.ElementHolder;
import unnamed.Source;

/**
 * Stand-in for the Google sign-in service (Credential Manager with Google's ID library), which is
 * not rebuilt here. A credential provider the game's own lookup finds (UiCallbacks
 * .findCredentialProvider: an app service whose meta-data "androidx.credentials.CREDENTIAL_PROVIDER_KEY"
 * names the provider class) once {@link #install} has run. It answers every request with a Google
 * ID token credential for the test account named by the setting {@value #ACCOUNT} (default
 * {@value #DEFAULT_ACCOUNT}): an unsigned JWT whose payload holds that address as "email" and "sub"
 * (see {@link #idToken}); the web stand-in reads the account from it.
 */
public final class GoogleSignInStandIn implements CredentialProvider
{
    /** The setting (system property) naming the signed-in test account. */
    public static final String ACCOUNT = "standin.google.account";
    public static final String DEFAULT_ACCOUNT = "player@example.com";
    public static final String TYPE = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";

    /** Built by the lookup with the activity, as a declared provider is. */
    public GoogleSignInStandIn(Context context)
    {
    }

    /**
     * Makes this the provider the game finds: the device gets no platform Credential Manager (else
     * the game asks that one first, API 34+), and the app declares this class as its provider.
     * Call it in each run before the "Google" button is tapped.
     */
    public static void install(Context context)
    {
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        ServiceInfo holder = new ServiceInfo();
        holder.packageName = context.getPackageName();
        holder.name = GoogleSignInStandIn.class.getName();
        holder.applicationInfo = context.getApplicationInfo();
        holder.metaData = new Bundle();
        holder.metaData.putString("androidx.credentials.CREDENTIAL_PROVIDER_KEY", GoogleSignInStandIn.class.getName());
        Shadows.shadowOf(context.getPackageManager()).addOrUpdateService(holder);
    }

    /** The ID token the stand-in answers for an account: header.payload. with no signature. */
    public static String idToken(String account)
    {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String header = "{\"alg\":\"none\",\"typ\":\"JWT\"}";
        String payload = "{\"iss\":\"https://accounts.google.com\",\"sub\":\"" + account + "\",\"email\":\"" + account + "\"}";
        return b64.encodeToString(header.getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
    }

    @Override
    public boolean isAvailableOnDevice()
    {
        return true;
    }

    @Override
    public void onGetCredential(Context context, CredentialOptionsHolder request, CancellationSignal cancellationSignal,
            Executor executor, CredentialCallback callback)
    {
        String account = System.getProperty(ACCOUNT, DEFAULT_ACCOUNT);
        Bundle data = new Bundle();
        data.putString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID", account);
        data.putString(GoogleIdTokenCredential.BUNDLE_KEY_ID_TOKEN, idToken(account));
        ElementHolder answer = new ElementHolder(Source.createFrom(TYPE, data));
        executor.execute(() -> callback.onCredentialResponse(answer));
    }
}
