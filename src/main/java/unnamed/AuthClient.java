/*
 * Supplies the authorization service's interface descriptor and start action and wraps its binder
 * in an AuthServiceProxy; one ApiRequest serves as both the connection callbacks and the failure
 * listener.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

/**
 * Client of the authorization service (service 223).
 */
public final class AuthClient extends com.google.android.gms.common.internal.a
{
    public AuthClient(final Context context, final Looper looper, final ClientSettings settings, final ApiRequest connectionCallbacks,
            final ApiRequest connectionFailedListener)
    {
        super(context, looper, 223, settings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    public final int e()
    {
        return 17895000;
    }

    @Override
    public final IInterface m(final IBinder binder)
    {
        // Without a binder there is no service interface, so null is passed back.
        if (binder == null)
        {
            return null;
        }
        // An object in this process registered under the descriptor is returned as it is if it is
        // already an AuthServiceProxy; anything else gets a new proxy that sends calls across the
        // binder.
        final IInterface local = binder.queryLocalInterface("com.google.android.gms.auth.api.identity.internal.IAuthorizationService");
        if (local instanceof AuthServiceProxy)
        {
            return local;
        }
        return new AuthServiceProxy(binder, "com.google.android.gms.auth.api.identity.internal.IAuthorizationService", (byte) 1);
    }

    @Override
    public final String r()
    {
        return "com.google.android.gms.auth.api.identity.internal.IAuthorizationService";
    }

    @Override
    public final String s()
    {
        return "com.google.android.gms.auth.api.identity.service.authorization.START";
    }
}
