/*
 * Reads one ParcelableBytes from a header-framed object, filling validated, payload and label from
 * their field ids.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of ParcelableBytes: validated (field 1), payload (2) and label (3).
 */
public final class ParcelableBytesCreator implements Parcelable.Creator
{
    public final byte selector;

    public ParcelableBytesCreator(final byte selector)
    {
        this.selector = selector;
    }

    @Override
    public final Object createFromParcel(final Parcel parcel)
    {
        // Throws BadParcelableException unless an object header comes first; end marks where this
        // object's fields stop.
        final int end = ParcelReader.beginHeader(parcel);
        boolean validated = false;
        byte[] payload = null;
        String label = null;
        // Fields can come in any order. Absent ones stay false or null, and unknown ids are
        // skipped by their size, so the loop still reaches end.
        while (parcel.dataPosition() < end)
        {
            final int header = parcel.readInt();
            switch (header & 0xFFFF)
            {
                case 1: validated = ParcelReader.readBoolean(parcel, header); break;
                case 2: payload = ParcelReader.readByteArray(parcel, header); break;
                case 3: label = ParcelReader.readString(parcel, header); break;
                default: ParcelReader.skip(parcel, header);
            }
        }
        return new ParcelableBytes(validated, payload, label);
    }

    @Override
    public final Object[] newArray(final int size)
    {
        return new ParcelableBytes[size];
    }
}
