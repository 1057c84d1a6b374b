package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes the arguments of identity service calls.
 */
public final class ParcelHelper
{
    /** The flags the arguments are written with. */
    public static final int initFlag = 0;

    /** Writes value behind its non-null flag, as ParcelReader.readParcelable reads it. */
    public static void writeTyped(final Parcel parcel, final Parcelable value)
    {
        if (value == null)
        {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        value.writeToParcel(parcel, initFlag);
    }
}
