package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The reply to a consent recording of the sign-in service; no caller reads its fields, so it keeps none.
 */
public final class ServerNotice extends ParcelableBase
{
    public static final Parcelable.Creator<ServerNotice> CREATOR = new ParcelCreator((byte) 29);

    @Override
    public final void writeToParcel(final Parcel dest, final int flags)
    {
        ParcelWriter.finishHeader(dest, ParcelWriter.beginHeader(dest, 20293));
    }
}
