/*
 * Rebuilds an ErrorResponse from a parcel: beginHeader gives the object's end offset, and tagged
 * fields are read one by one until the position reaches it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of ErrorResponse: error code (field 2), message (3) and sub code (4).
 */
public final class ErrorResponseCreator implements Parcelable.Creator
{
    public final byte selector;

    public ErrorResponseCreator(final byte selector)
    {
        this.selector = selector;
    }

    @Override
    public final Object createFromParcel(final Parcel parcel)
    {
        final int end = ParcelReader.beginHeader(parcel);
        int errorCode = 0;
        String errorMessage = null;
        int subCode = 0;
        while (parcel.dataPosition() < end)
        {
            final int header = parcel.readInt();
            // The low 16 bits of a header are the field id; other ids are skipped, and absent
            // fields keep 0 or null.
            switch (header & 0xFFFF)
            {
                case 2: errorCode = ParcelReader.readInt(parcel, header); break;
                case 3: errorMessage = ParcelReader.readString(parcel, header); break;
                case 4: subCode = ParcelReader.readInt(parcel, header); break;
                default: ParcelReader.skip(parcel, header);
            }
        }
        // The constructor takes the sub code before the message, unlike the field order.
        return new ErrorResponse(errorCode, subCode, errorMessage);
    }

    @Override
    public final Object[] newArray(final int size)
    {
        return new ErrorResponse[size];
    }
}
