package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a remote interface: calls go to remote with the interface descriptor first.
 */
public class BinderProxy implements IInterface
{
    public final IBinder remote;

    public final String descriptor;

    public BinderProxy(final IBinder remote, final String descriptor, final byte ignored)
    {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder()
    {
        return this.remote;
    }

    /** A parcel for a call, with the interface descriptor written. */
    public final Parcel obtainParcel()
    {
        final Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    /** Sends a one-way call with the given code; the parcel is recycled. */
    public final void transact(final Parcel data, final int code) throws RemoteException
    {
        try
        {
            this.remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally
        {
            data.recycle();
        }
    }
}
