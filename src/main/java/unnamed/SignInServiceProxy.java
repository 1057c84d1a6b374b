package unnamed;

import android.os.IBinder;

/**
 * Client side of the legacy sign-in service; adds nothing to BinderProxy.
 */
public final class SignInServiceProxy extends BinderProxy
{
    public SignInServiceProxy(final IBinder remote, final String descriptor, final byte ignored)
    {
        super(remote, descriptor, ignored);
    }
}
