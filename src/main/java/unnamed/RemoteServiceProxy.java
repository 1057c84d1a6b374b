/*
 * Binder proxy that passes its remote, descriptor and pattern unchanged to BinderProxy.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteServiceProxy extends BinderProxy
{
	public RemoteServiceProxy(final IBinder remote, final String descriptor, final byte pattern)
	{
		super(remote, descriptor, pattern);
	}

}
