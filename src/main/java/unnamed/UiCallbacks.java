package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.fenmerix.game.LoginScreenView;

/**
 * Built for the login card (kind 4, the only kind), it is the sign-in flow's status target. Built
 * from an activity, it finds the credential provider the app declares: a service of the app whose
 * meta-data "androidx.credentials.CREDENTIAL_PROVIDER_KEY" names a CredentialProvider class with a
 * (Context) constructor; the first one available on the device is used.
 */
public final class UiCallbacks extends ProviderResolver
{
    /** A synchronous activity result handed to ResultDispatcher kind 0 (a third role of this name). */
    public Object value;

    public UiCallbacks(LoginScreenView screen, byte kind)
    {
        super(screen);
    }

    public UiCallbacks(Activity activity)
    {
        super(activity);
    }

    public final CredentialProvider findCredentialProvider()
    {
        Context context = (Context) owner;
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA | PackageManager.GET_SERVICES);
            if (info.services != null) for (ServiceInfo service : info.services)
            {
                String name = service.metaData == null ? null
                        : service.metaData.getString("androidx.credentials.CREDENTIAL_PROVIDER_KEY");
                if (name == null) continue;
                CredentialProvider provider = (CredentialProvider) Class.forName(name)
                        .getConstructor(Context.class).newInstance(context);
                if (provider.isAvailableOnDevice()) return provider;
            }
        }
        catch (Exception e)
        {
            // A declared class that cannot be built counts as no provider.
        }
        return null;
    }
}
