/*
 * Holds one name and parcels it as a single string with no header, the exact layout that
 * ParcelCreator's selector 25 case reads back; describeContents reports no file descriptors.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saved back-stack entry of a SavedState, by its name.
 */
public final class ParcelItem implements Parcelable
{
    public static final Parcelable.Creator<ParcelItem> CREATOR = new ParcelCreator((byte) 25);

    public final String name;

    public ParcelItem(final String name)
    {
        this.name = name;
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeString(this.name);
    }
}
