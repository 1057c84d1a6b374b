package unnamed;

import android.os.IBinder;

/**
 * Client side of the one-tap sign-in service; adds nothing to BinderProxy.
 */
public final class RemoteProxy extends BinderProxy
{
    public RemoteProxy(final IBinder remote, final String descriptor, final byte ignored)
    {
        super(remote, descriptor, ignored);
    }
}
