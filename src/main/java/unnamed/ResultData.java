/*
 * Parcels an activity result as its int code followed by its Intent. writeToParcel fixes that
 * order, and the creator of kind 24 reads it back.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An activity result: its code and its data.
 */
public final class ResultData implements Parcelable
{
    public static final Parcelable.Creator<ResultData> CREATOR = new ParcelCreator((byte) 24);

    public final int resultCode;

    public final Intent data;

    public ResultData(final int resultCode, final Intent data)
    {
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeInt(this.resultCode);
        // writeParcelable also records a null Intent, and flags pass through so the Intent is
        // written with its container's options.
        dest.writeParcelable(this.data, flags);
    }
}
