/*
 * Reads one of two parcelables, chosen by selector. With 13 it jumps past the whole object and
 * returns an empty DevicePublicKeyExtension. With any other value it reads a header-framed object
 * field by field into a CredentialPair. The low 16 bits of each field header are the field's id:
 * ids 1 and 2 fill the pair and the rest are skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of the FIDO parcelables: selector 1 reads a CredentialPair, 13 a DevicePublicKeyExtension.
 */
public final class ParcelableFactory implements Parcelable.Creator
{
    public final byte selector;

    public ParcelableFactory(final byte selector)
    {
        this.selector = selector;
    }

    @Override
    public final Object createFromParcel(final Parcel parcel)
    {
        // Every selector other than 13 takes the CredentialPair path, not only 1.
        if (this.selector == 13)
        {
            // DevicePublicKeyExtension keeps none of its fields, so the object is read past.
            parcel.setDataPosition(ParcelReader.beginHeader(parcel));
            return new DevicePublicKeyExtension();
        }
        final int end = ParcelReader.beginHeader(parcel);
        byte[] first = null;
        byte[] second = null;
        // end marks where the object stops, and the loop reads field headers until the position
        // reaches it.
        while (parcel.dataPosition() < end)
        {
            final int header = parcel.readInt();
            switch (header & 0xFFFF)
            {
                case 1: first = ParcelReader.readByteArray(parcel, header); break;
                case 2: second = ParcelReader.readByteArray(parcel, header); break;
                default: ParcelReader.skip(parcel, header);
            }
        }
        // A field missing from the parcel leaves its side of the pair null instead of holding a
        // wrapped empty value.
        return new CredentialPair(first == null ? null : new CredentialValue(first), second == null ? null : new CredentialValue(second));
    }

    @Override
    public final Object[] newArray(final int size)
    {
        return this.selector == 13 ? new DevicePublicKeyExtension[size] : new CredentialPair[size];
    }
}
