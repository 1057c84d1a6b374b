/*
 * Stateless parcelable created through ParcelableFactory variant 13. Every instance equals every
 * other instance and hashes the same.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class DevicePublicKeyExtension extends ParcelableBase
{
	public static final Parcelable.Creator<DevicePublicKeyExtension> CREATOR = new ParcelableFactory((byte) 13);

	@Override
	public final boolean equals(final Object object)
	{
		if (!(object instanceof DevicePublicKeyExtension))
		{
			return false;
		}

		return true;
	}

	@Override
	public final int hashCode()
	{
		return Arrays.hashCode(new Object[]{false});
	}

	@Override
	public final String toString()
	{
		return "DevicePublicKeyExtension{devicePublicKey=false}";
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags)
	{
		final int heading = ParcelWriter.beginHeader(dest, 20293);
		// Field 1 is declared as 4 bytes and written as int 0, matching the devicePublicKey=false
		// shown by toString.
		ParcelWriter.writeHeader(dest, 1, 4);
		dest.writeInt(0);
		ParcelWriter.finishHeader(dest, heading);
	}

}
