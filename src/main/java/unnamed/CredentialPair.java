/*
 * Parcelable pair of two CredentialValue objects, created through ParcelableFactory variant 1.
 * Equality and hashing use both fields. writeToParcel stores each value as a byte array from
 * toBytes under field ids 1 and 2, inside a beginHeader/finishHeader bracket.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class CredentialPair extends ParcelableBase
{
	public static final Parcelable.Creator<CredentialPair> CREATOR = new ParcelableFactory((byte) 1);

	public final CredentialValue first;

	public final CredentialValue second;

	public CredentialPair(final CredentialValue first, final CredentialValue second)
	{
		this.first = first;
		this.second = second;
	}

	@Override
	public final boolean equals(final Object object)
	{
		if (!(object instanceof CredentialPair))
		{
			return false;
		}

		final CredentialPair value = (CredentialPair) object;
		return ParcelWriter.equal(this.first, value.first)
				&& ParcelWriter.equal(this.second, value.second);
	}

	@Override
	public final int hashCode()
	{
		return Arrays.hashCode(new Object[]{this.first, this.second});
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags)
	{
		final int heading = ParcelWriter.beginHeader(dest, 20293);
		final CredentialValue first = this.first;
		// A null value is written as a null byte array rather than skipped, so both field ids are
		// always present.
		ParcelWriter.writeByteArray(dest, 1, first == null ? null : first.toBytes());

		final CredentialValue second = this.second;
		ParcelWriter.writeByteArray(dest, 2, second != null ? second.toBytes() : null);
		ParcelWriter.finishHeader(dest, heading);
	}

}
