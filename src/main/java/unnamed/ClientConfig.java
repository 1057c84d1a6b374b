package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Google ID token options of a sign-in request; no caller reads its fields, so it keeps none.
 */
public final class ClientConfig extends ParcelableBase
{
    public static final Parcelable.Creator<ClientConfig> CREATOR = new ParcelCreator((byte) 31);

    @Override
    public final void writeToParcel(final Parcel dest, final int flags)
    {
        ParcelWriter.finishHeader(dest, ParcelWriter.beginHeader(dest, 20293));
    }
}
