package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class TokenBinding extends ParcelableBase {

    /**
     * The byte passed to the creator is kept as it stands; its meaning is not stated here.
     */
    public static final Parcelable.Creator<TokenBinding> CREATOR = new TokenBindingCreator((byte) 19);
    public final String detail;
    public final TokenBindingStatus status;

    static {
        new TokenBinding("supported", null);
        new TokenBinding("not-supported", null);
    }

    /**
     * status must be a string TokenBindingStatus.parse accepts; an unknown one surfaces as
     * IllegalArgumentException with the parse failure as cause. detail may be null.
     */
    public TokenBinding(String status, String detail) {
        Checks.checkNotNull(status);
        try {
            this.status = TokenBindingStatus.parse(status);
        } catch (UnknownTokenBindingStatusException e) {
            throw new IllegalArgumentException(e);
        }
        this.detail = detail;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TokenBinding)) {
            return false;
        }
        TokenBinding other = (TokenBinding) obj;
        return ParcelWriter.equal(this.status, other.status) && ParcelWriter.equal(this.detail, other.detail);
    }

    @Override
    public final int hashCode() {
        // Built from the same two fields equals compares, so equal entries hash alike.
        return Arrays.hashCode(new Object[]{this.status, this.detail});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginHeader = ParcelWriter.beginHeader(parcel, 20293);
        // The status goes out as its string value in field 2; detail is field 3 and may be null.
        ParcelWriter.writeString(parcel, 2, this.status.value);
        ParcelWriter.writeString(parcel, 3, this.detail);
        ParcelWriter.finishHeader(parcel, beginHeader);
    }
}
