/*
 * Wraps a single boolean as a Parcelable. Equality and hashing depend only on that value, and the
 * parcel form holds it as field 1.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class BooleanParcelable extends ParcelableBase {

    /**
     * Parcelable requires this static CREATOR field for reading instances back from a parcel.
     */
    public static final Parcelable.Creator<BooleanParcelable> CREATOR = new ParcelCreator((byte) 23);

    public final boolean value;

    public BooleanParcelable(boolean value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BooleanParcelable)) {
            return false;
        }
        return this.value == ((BooleanParcelable) obj).value;
    }

    @Override
    public final int hashCode() {
        // Matches Arrays.hashCode of the boxed value, which is 31 plus the Boolean hash: true
        // gives 31 + 1231 = 1262.
        return Arrays.hashCode(new Object[]{Boolean.valueOf(this.value)});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // field 1 is written as a 4-byte int
        int d = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        // true becomes 1 and false becomes 0, filling the 4-byte slot declared above.
        parcel.writeInt(this.value ? 1 : 0);
        // Receives the value beginHeader returned, pairing the two calls around the field write.
        ParcelWriter.finishHeader(parcel, d);
    }
}
