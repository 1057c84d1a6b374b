/*
 * Holds a connection attempt's error code and writes it to a parcel; ApiRequest.handleFailure
 * copies the code into the Status that fails its waiting calls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result of a connection attempt: error code 0 is success.
 */
public final class AuthResult extends ParcelableBase
{
    public static final Parcelable.Creator<AuthResult> CREATOR = new ParcelCreator((byte) 27);

    public final int errorCode;

    public AuthResult(final int errorCode)
    {
        this.errorCode = errorCode;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags)
    {
        // The error code is the only field written between the header's start and its finish.
        final int start = ParcelWriter.beginHeader(dest, 20293);
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(this.errorCode);
        ParcelWriter.finishHeader(dest, start);
    }
}
