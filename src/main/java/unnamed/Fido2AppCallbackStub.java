package unnamed;

import android.app.PendingIntent;
import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class Fido2AppCallbackStub extends Binder implements IInterface {

    public final TaskCompletionHelper callback;

    public Fido2AppCallbackStub(TaskCompletionHelper taskCompletionHelper) {
        this.callback = taskCompletionHelper;
        attachInterface(this, "com.google.android.gms.fido.fido2.internal.regular.IFido2AppCallbacks");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        // Codes above 0xFFFFFF are system transactions left to Binder. Ordinary codes must carry
        // this interface's descriptor.
        if (code > 16777215) {
            if (super.onTransact(code, parcel, reply, flags)) {
                return true;
            }
        } else {
            parcel.enforceInterface(getInterfaceDescriptor());
        }
        if (code != 1) {
            return false;
        }
        Status status = null;
        // Each parcelable is preceded by an int flag, and 0 means null.
        if (parcel.readInt() != 0) {
            status = (Status) Status.CREATOR.createFromParcel(parcel);
        }
        PendingIntent pendingIntent = parcel.readInt() != 0 ? (PendingIntent) PendingIntent.CREATOR.createFromParcel(parcel) : null;
        int dataAvail = parcel.dataAvail();
        // Leftover bytes mean the sender's layout differs from what was read, so the result is
        // rejected instead of delivered.
        if (dataAvail <= 0) {
            Checks.deliverResult(status, pendingIntent, this.callback);
            return true;
        }
        throw new BadParcelableException(FormatUtil.withPrefix(dataAvail, "Parcel data not fully consumed, unread size: "));
    }
}
