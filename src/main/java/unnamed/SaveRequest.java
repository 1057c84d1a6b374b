package unnamed;

import android.os.Parcel;

/**
 * A request to save a credential; no caller sets a field of it, so it carries none.
 */
public final class SaveRequest extends ParcelableBase
{
    @Override
    public final void writeToParcel(final Parcel dest, final int flags)
    {
        ParcelWriter.finishHeader(dest, ParcelWriter.beginHeader(dest, 20293));
    }
}
