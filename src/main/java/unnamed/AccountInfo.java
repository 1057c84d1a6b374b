package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The account result of the sign-in service; no caller reads its fields, so it keeps none.
 */
public final class AccountInfo extends ParcelableBase
{
    public static final Parcelable.Creator<AccountInfo> CREATOR = new ParcelCreator((byte) 30);

    @Override
    public final void writeToParcel(final Parcel dest, final int flags)
    {
        ParcelWriter.finishHeader(dest, ParcelWriter.beginHeader(dest, 20293));
    }
}
