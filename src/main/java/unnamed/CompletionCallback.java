package unnamed;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

/**
 * The callback binder of a one-way identity call: its result (code 1: a status and a
 * PendingIntentParcel) completes the task. Kind 0 answers a credential save, 1 a sign-in, 2 an
 * authorization.
 */
public final class CompletionCallback extends RemoteServiceStub
{
    public final TaskCompletionHelper task;

    public CompletionCallback(final TaskCompletionHelper task, final byte kind)
    {
        super(kind == 0 ? "com.google.android.gms.auth.api.identity.internal.ISavePasswordCallback"
                : kind == 1 ? "com.google.android.gms.auth.api.identity.internal.IBeginSignInCallback"
                : "com.google.android.gms.auth.api.identity.internal.IAuthorizationCallback", (byte) 1);
        this.task = task;
    }

    @Override
    public final boolean handleTransact(final int code, final Parcel data, final Parcel reply)
    {
        if (code != 1)
        {
            return false;
        }
        final Status status = (Status) ParcelReader.readParcelable(data, Status.CREATOR);
        final Object result = ParcelReader.readParcelable(data, PendingIntentParcel.CREATOR);
        ParcelReader.checkNoDataRemaining(data);
        Checks.deliverResult(status, result, this.task);
        return true;
    }
}
