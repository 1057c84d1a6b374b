/*
 * Parcelable value holding a flag, a byte array and a label. Equality and hashing compare the
 * array by content. writeToParcel emits the three values as numbered fields inside a header that
 * is opened and then closed. When validated is true, the constructor passes payload and label to
 * Checks.checkNotNull.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

public final class ParcelableBytes extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableBytes> CREATOR = new ParcelableBytesCreator((byte) 22);
    public final boolean validated;
    public final byte[] payload;
    public final String label;

    public ParcelableBytes(boolean validated, byte[] payload, String label) {
        if (validated) {
            Checks.checkNotNull(payload);
            Checks.checkNotNull(label);
        }
        this.validated = validated;
        this.payload = payload;
        this.label = label;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ParcelableBytes)) {
            return false;
        }
        ParcelableBytes parcelableBytes = (ParcelableBytes) obj;
        // Arrays.equals compares the payload by content, and Objects.equals accepts a null label
        // on both sides.
        return this.validated == parcelableBytes.validated && Arrays.equals(this.payload, parcelableBytes.payload) && Objects.equals(this.label, parcelableBytes.label);
    }

    @Override
    public final int hashCode() {
        // Built from the same three values that equals compares, with the payload hashed by
        // content, so equal objects get equal hashes.
        return (Objects.hash(Boolean.valueOf(this.validated), this.label) * 31) + Arrays.hashCode(this.payload);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The returned start position is needed by finishHeader, which must run after every field
        // is written.
        int headerStart = ParcelWriter.beginHeader(out, 20293);
        // The boolean field is written by hand as field 1, a 4-byte header followed by an int of 1
        // or 0.
        ParcelWriter.writeHeader(out, 1, 4);
        out.writeInt(this.validated ? 1 : 0);
        ParcelWriter.writeByteArray(out, 2, this.payload);
        ParcelWriter.writeString(out, 3, this.label);
        ParcelWriter.finishHeader(out, headerStart);
    }
}
