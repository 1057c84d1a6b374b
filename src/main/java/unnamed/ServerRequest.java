/*
 * Parcels a connection result inside a header-framed object. beginHeader opens the frame, the
 * result goes in as field 2, and finishHeader closes the frame at the start position it was given.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The sign-in service's response to a sign-in: its connection result.
 */
public final class ServerRequest extends ParcelableBase
{
    public static final Parcelable.Creator<ServerRequest> CREATOR = new ParcelCreator((byte) 28);

    public final AuthResult connectionResult;

    public ServerRequest(final AuthResult connectionResult)
    {
        this.connectionResult = connectionResult;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags)
    {
        // start has to reach finishHeader after every field is written, so the frame's length
        // covers them.
        final int start = ParcelWriter.beginHeader(dest, 20293);
        ParcelWriter.writeParcelable(dest, 2, this.connectionResult, flags);
        ParcelWriter.finishHeader(dest, start);
    }
}
