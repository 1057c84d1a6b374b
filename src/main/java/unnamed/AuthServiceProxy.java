package unnamed;

import android.os.IBinder;

/**
 * Client side of the authorization service; adds nothing to BinderProxy.
 */
public final class AuthServiceProxy extends BinderProxy
{
    public AuthServiceProxy(final IBinder remote, final String descriptor, final byte ignored)
    {
        super(remote, descriptor, ignored);
    }
}
