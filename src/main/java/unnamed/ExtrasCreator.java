/*
 * Rebuilds an ExtrasParcelable from a parcel: the header gives the object's end offset, and the
 * loop reads tagged fields until the position reaches it, so fields can come in any order.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of ExtrasParcelable: status code (field 1), sequence (2) and extras (3).
 */
public final class ExtrasCreator implements Parcelable.Creator
{
    public final byte selector;

    public ExtrasCreator(final byte selector)
    {
        this.selector = selector;
    }

    @Override
    public final Object createFromParcel(final Parcel parcel)
    {
        final int end = ParcelReader.beginHeader(parcel);
        int statusCode = 0;
        int sequence = 0;
        Bundle extras = null;
        while (parcel.dataPosition() < end)
        {
            final int header = parcel.readInt();
            // The field id is the header's low 16 bits; ids other than 1 to 3 are skipped, and
            // missing fields stay 0 or a null Bundle.
            switch (header & 0xFFFF)
            {
                case 1: statusCode = ParcelReader.readInt(parcel, header); break;
                case 2: sequence = ParcelReader.readInt(parcel, header); break;
                case 3: extras = ParcelReader.readBundle(parcel, header); break;
                default: ParcelReader.skip(parcel, header);
            }
        }
        return new ExtrasParcelable(statusCode, sequence, extras);
    }

    @Override
    public final Object[] newArray(final int size)
    {
        return new ExtrasParcelable[size];
    }
}
