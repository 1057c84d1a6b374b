/*
 * Parcelable carrying a status code, a sequence number and a Bundle, created through ExtrasCreator
 * variant 7.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ExtrasParcelable extends ParcelableBase
{
	public static final Parcelable.Creator<ExtrasParcelable> CREATOR = new ExtrasCreator((byte) 7);

	public final Bundle extras;

	public final int sequence;

	public final int statusCode;

	public ExtrasParcelable(final int statusCode, final int sequence, final Bundle extras)
	{
		this.statusCode = statusCode;
		this.sequence = sequence;
		this.extras = extras;
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags)
	{
		// Each int field gets a 4-byte header (ids 1 and 2) before its value. The bundle is field
		// 3, and finishHeader closes the block opened here.
		final int start = ParcelWriter.beginHeader(dest, 20293);

		ParcelWriter.writeHeader(dest, 1, 4);
		dest.writeInt(this.statusCode);

		ParcelWriter.writeHeader(dest, 2, 4);
		dest.writeInt(this.sequence);

		ParcelWriter.writeBundle(dest, 3, this.extras);
		ParcelWriter.finishHeader(dest, start);
	}

}
