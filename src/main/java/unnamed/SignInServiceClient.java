/*
 * Binds to the remote ISignInService: the constructor hands 212 and both callbacks to the base
 * class, and the overrides return a fixed number, the interface descriptor, the start action and
 * an interface built from a binder.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

/**
 * Client of the one-tap sign-in service (service 212).
 */
public final class SignInServiceClient extends com.google.android.gms.common.internal.a
{
    public SignInServiceClient(final Context context, final Looper looper, final ClientSettings settings, final ApiRequest connectionCallbacks,
            final ApiRequest connectionFailedListener)
    {
        super(context, looper, 212, settings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    public final int e()
    {
        return 17895000;
    }

    @Override
    public final IInterface m(final IBinder binder)
    {
        if (binder == null)
        {
            return null;
        }
        // The descriptor here matches r(); any local object that is not a RemoteProxy is ignored,
        // and the binder gets wrapped in a new proxy below.
        final IInterface local = binder.queryLocalInterface("com.google.android.gms.auth.api.identity.internal.ISignInService");
        if (local instanceof RemoteProxy)
        {
            return local;
        }
        return new RemoteProxy(binder, "com.google.android.gms.auth.api.identity.internal.ISignInService", (byte) 1);
    }

    @Override
    public final String r()
    {
        return "com.google.android.gms.auth.api.identity.internal.ISignInService";
    }

    @Override
    public final String s()
    {
        return "com.google.android.gms.auth.api.identity.service.signin.START";
    }
}
