/*
 * Rebuilds a TokenBinding from a parcel by reading header-tagged fields up to the end that the
 * outer header gives, keeping fields 2 and 3 as strings and skipping any others.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of TokenBinding: the type value (field 2) and the detail (3).
 */
public final class TokenBindingCreator implements Parcelable.Creator
{
    public final byte selector;

    public TokenBindingCreator(final byte selector)
    {
        this.selector = selector;
    }

    @Override
    public final Object createFromParcel(final Parcel parcel)
    {
        final int end = ParcelReader.beginHeader(parcel);
        String type = null;
        String detail = null;
        while (parcel.dataPosition() < end)
        {
            final int header = parcel.readInt();
            // The low 16 bits of each header hold the field id, so 2 and 3 match whatever the
            // upper bits carry.
            switch (header & 0xFFFF)
            {
                case 2: type = ParcelReader.readString(parcel, header); break;
                case 3: detail = ParcelReader.readString(parcel, header); break;
                default: ParcelReader.skip(parcel, header);
            }
        }
        // A parcel without field 2 passes type to the constructor as null.
        return new TokenBinding(type, detail);
    }

    @Override
    public final Object[] newArray(final int size)
    {
        return new TokenBinding[size];
    }
}
