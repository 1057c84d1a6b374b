package unnamed;

import android.os.RemoteException;

/**
 * A remote call: run against a connected client, it completes the given task.
 */
public interface ServiceCallback
{
    void accept(Object client, Object task) throws RemoteException;
}
