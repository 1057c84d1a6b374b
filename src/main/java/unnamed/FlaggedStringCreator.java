/*
 * Rebuilds a FlaggedString from a parcel, reading tagged fields up to the end offset beginHeader
 * returns and skipping ids other than 1 and 2.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of FlaggedString: the flag (field 1) and the text (2).
 */
public final class FlaggedStringCreator implements Parcelable.Creator
{
    public final byte selector;

    public FlaggedStringCreator(final byte selector)
    {
        this.selector = selector;
    }

    @Override
    public final Object createFromParcel(final Parcel parcel)
    {
        final int end = ParcelReader.beginHeader(parcel);
        boolean flag = false;
        String text = null;
        while (parcel.dataPosition() < end)
        {
            final int header = parcel.readInt();
            switch (header & 0xFFFF)
            {
                case 1: flag = ParcelReader.readBoolean(parcel, header); break;
                case 2: text = ParcelReader.readString(parcel, header); break;
                default: ParcelReader.skip(parcel, header);
            }
        }
        // Absent fields leave flag false and text null; the constructor takes the text first, the
        // reverse of the field order.
        return new FlaggedString(text, flag);
    }

    @Override
    public final Object[] newArray(final int size)
    {
        return new FlaggedString[size];
    }
}
