package unnamed;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads parcels: a parcelable behind its non-null flag, the check that a call's arguments were
 * read in full, and the objects ParcelWriter writes (the object header, then each field by its
 * header; fields a reader does not know are skipped).
 */
public final class ParcelReader
{
    /** Reads a parcelable written behind an int flag, 0 meaning null. */
    public static Object readParcelable(final Parcel parcel, final Parcelable.Creator creator)
    {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    /** Throws BadParcelableException when unread data is left. */
    public static void checkNoDataRemaining(final Parcel parcel)
    {
        final int available = parcel.dataAvail();
        if (available > 0)
        {
            throw new BadParcelableException(FormatUtil.withPrefix(available, "Parcel data not fully consumed, unread size: "));
        }
    }

    /** Reads an object header; returns the position where the object ends. */
    public static int beginHeader(final Parcel parcel)
    {
        final int header = parcel.readInt();
        final int end = fieldEnd(parcel, header);
        if ((header & 0xFFFF) != 20293)
        {
            throw new BadParcelableException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        return end;
    }

    /** Reads the size that follows a header; returns the position where that field ends. */
    public static int fieldEnd(final Parcel parcel, final int header)
    {
        final int size = (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : parcel.readInt();
        return parcel.dataPosition() + size;
    }

    public static void skip(final Parcel parcel, final int header)
    {
        parcel.setDataPosition(fieldEnd(parcel, header));
    }

    public static int readInt(final Parcel parcel, final int header)
    {
        final int end = fieldEnd(parcel, header);
        final int value = parcel.readInt();
        parcel.setDataPosition(end);
        return value;
    }

    public static boolean readBoolean(final Parcel parcel, final int header)
    {
        return readInt(parcel, header) != 0;
    }

    public static String readString(final Parcel parcel, final int header)
    {
        final int end = fieldEnd(parcel, header);
        final String value = parcel.readString();
        parcel.setDataPosition(end);
        return value;
    }

    public static byte[] readByteArray(final Parcel parcel, final int header)
    {
        final int end = fieldEnd(parcel, header);
        final byte[] value = parcel.createByteArray();
        parcel.setDataPosition(end);
        return value;
    }

    public static Bundle readBundle(final Parcel parcel, final int header)
    {
        final int end = fieldEnd(parcel, header);
        final Bundle value = parcel.readBundle(ParcelReader.class.getClassLoader());
        parcel.setDataPosition(end);
        return value;
    }

    public static Object readParcelable(final Parcel parcel, final int header, final Parcelable.Creator creator)
    {
        final int end = fieldEnd(parcel, header);
        final Object value = creator.createFromParcel(parcel);
        parcel.setDataPosition(end);
        return value;
    }
}
