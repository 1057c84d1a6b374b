/*
 * Carries a fragment's who key and its request code across a parcel, written as a string and then
 * an int. The creator built with kind 26 has to read them back in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A launch a fragment waits on: the fragment (by who) and its request code.
 */
public final class PendingLaunch implements Parcelable
{
    public static final Parcelable.Creator<PendingLaunch> CREATOR = new ParcelCreator((byte) 26);

    public final String who;

    public final int requestCode;

    public PendingLaunch(final String who, final int requestCode)
    {
        this.who = who;
        this.requestCode = requestCode;
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeString(this.who);
        dest.writeInt(this.requestCode);
    }
}
