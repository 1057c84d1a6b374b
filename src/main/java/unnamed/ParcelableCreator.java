/*
 * Hands parcel reading to IntentSenderLaunch's Parcel constructor and sizes arrays of that class;
 * the selector changes neither result.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of IntentSenderLaunch, read by its Parcel constructor.
 */
public final class ParcelableCreator implements Parcelable.Creator
{
    public final byte selector;

    public ParcelableCreator(final byte selector)
    {
        this.selector = selector;
    }

    @Override
    public final Object createFromParcel(final Parcel parcel)
    {
        return new IntentSenderLaunch(parcel);
    }

    @Override
    public final Object[] newArray(final int size)
    {
        return new IntentSenderLaunch[size];
    }
}
