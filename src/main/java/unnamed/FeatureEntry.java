package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class FeatureEntry extends ParcelableBase {

    /**
     * The byte passed to the creator is kept as it stands; its meaning is not stated here.
     */
    public static final Parcelable.Creator<FeatureEntry> CREATOR = new FeatureEntryCreator((byte) 19);
    public final String detail;
    public final FeatureType type;

    static {
        new FeatureEntry("supported", null);
        new FeatureEntry("not-supported", null);
    }

    /**
     * str must be a string FeatureType.parse accepts; an unknown one surfaces as
     * IllegalArgumentException with the parse failure as cause. str2 may be null.
     */
    public FeatureEntry(String str, String str2) {
        Checks.checkNotNull(str);
        try {
            this.type = FeatureType.parse(str);
        } catch (UnknownFeatureException e) {
            throw new IllegalArgumentException(e);
        }
        this.detail = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof FeatureEntry)) {
            return false;
        }
        FeatureEntry featureEntry = (FeatureEntry) obj;
        return ParcelWriter.equal(this.type, featureEntry.type) && ParcelWriter.equal(this.detail, featureEntry.detail);
    }

    @Override
    public final int hashCode() {
        // Built from the same two fields equals compares, so equal entries hash alike.
        return Arrays.hashCode(new Object[]{this.type, this.detail});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginHeader = ParcelWriter.beginHeader(parcel, 20293);
        // The type goes out as its string value in field 2; detail is field 3 and may be null.
        ParcelWriter.writeString(parcel, 2, this.type.value);
        ParcelWriter.writeString(parcel, 3, this.detail);
        ParcelWriter.finishHeader(parcel, beginHeader);
    }
}
