/*
 * Abstract base for API calls tagged with a type byte; subclasses deliver a Status, report
 * failures and run against an ApiRequest. toStatus turns a RemoteException into a Status.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class BaseApiCall {
    public final byte type;

    public BaseApiCall(int i) {
        // The int is narrowed to its low 8 bits, so 300 is stored as 44.
        this.type = (byte) i;
    }

    public abstract void deliverStatus(Status status);

    public abstract void fail(Exception exception);

    public abstract void runSafely(ApiRequest gCallback) throws DeadObjectException;

    /**
     * The message is the simple class name, ": " and the localized message, e.g.
     * "DeadObjectException: null" when the exception has no message.
     */
    public static Status toStatus(RemoteException remoteException) {
        StringBuilder builder = new StringBuilder();
        builder.append(remoteException.getClass().getSimpleName());
        builder.append(": ");
        builder.append(remoteException.getLocalizedMessage());
        return new Status(19, builder.toString(), null, null);
    }

    public void handleResult(MultiHelper client, boolean connected) {
    }
}
