package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class FlaggedString extends ParcelableBase {

    public static final Parcelable.Creator<FlaggedString> CREATOR = new FlaggedStringCreator((byte) 21);
    public final boolean flag;
    public final String text;

    public FlaggedString(String text, boolean flag) {
        // text may be null only when flag is false.
        if (flag) {
            Checks.checkNotNull(text);
        }
        this.flag = flag;
        this.text = text;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FlaggedString)) {
            return false;
        }
        FlaggedString flaggedString = (FlaggedString) obj;
        // Both fields take part, so the flag alone never makes two instances equal.
        return this.flag == flaggedString.flag && ParcelWriter.equal(this.text, flaggedString.text);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.valueOf(this.flag), this.text});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginHeader = ParcelWriter.beginHeader(parcel, 20293);
        // The boolean is written by hand: a header for field 1 with a 4-byte size, then the int 1
        // or 0.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.flag ? 1 : 0);
        ParcelWriter.writeString(parcel, 2, this.text);
        ParcelWriter.finishHeader(parcel, beginHeader);
    }
}
