/*
 * Parcelable sign-in request of eight values: two required objects, an id token, two flags, an int
 * and two optional extras. The constructor rejects null for the required pair and puts default
 * extras in place of null, so equals, hashCode and writeToParcel never see null extras. Equality
 * and hashing cover the same eight fields, which keeps them consistent.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class SignInRequest extends ParcelableBase {
    public static final Parcelable.Creator<SignInRequest> CREATOR = new ParcelCreator((byte) 17);
    public final BooleanParcelable first;
    public final ClientConfig second;
    public final String tokenId;
    public final boolean flag;
    public final int code;
    public final ParcelableBytes extra;
    public final FlaggedString extraInfo;
    public final boolean enabled;

    /**
     * A null credentialOption or clientConfig is rejected by Checks.checkNotNull before anything
     * is stored.
     */
    public SignInRequest(BooleanParcelable credentialOption, ClientConfig clientConfig, String idToken, boolean autoSelect, int retryMillis, ParcelableBytes parcelableBytes, FlaggedString flaggedString, boolean shouldAlwaysProceed) {
        Checks.checkNotNull(credentialOption);
        this.first = credentialOption;
        Checks.checkNotNull(clientConfig);
        this.second = clientConfig;
        this.tokenId = idToken;
        this.flag = autoSelect;
        this.code = retryMillis;
        // Both extras are replaced with fresh default instances when null, so these fields are
        // never null after construction.
        this.extra = parcelableBytes == null ? new ParcelableBytes(false, null, null) : parcelableBytes;
        this.extraInfo = flaggedString == null ? new FlaggedString(null, false) : flaggedString;
        this.enabled = shouldAlwaysProceed;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof SignInRequest)) return false;
        SignInRequest req = (SignInRequest) other;
        return ParcelWriter.equal(this.first, req.first) &&
               ParcelWriter.equal(this.second, req.second) &&
               ParcelWriter.equal(this.extra, req.extra) &&
               ParcelWriter.equal(this.extraInfo, req.extraInfo) &&
               ParcelWriter.equal(this.tokenId, req.tokenId) &&
               this.flag == req.flag &&
               this.code == req.code &&
               this.enabled == req.enabled;
    }

    @Override
    public final int hashCode() {
        // Boxes the two booleans and the int so that Arrays.hashCode mixes all eight fields in a
        // fixed order.
        return Arrays.hashCode(new Object[]{this.first, this.second, this.extra, this.extraInfo, this.tokenId, this.flag, this.code, this.enabled});
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Each value is written under its own field id, 1 to 8, inside one header that
        // finishHeader closes at the returned start position.
        int headerPos = ParcelWriter.beginHeader(dest, 20293);
        ParcelWriter.writeParcelable(dest, 1, this.first, flags);
        ParcelWriter.writeParcelable(dest, 2, this.second, flags);
        ParcelWriter.writeString(dest, 3, this.tokenId);
        // Each primitive field gets a header of size 4 followed by one int, and booleans are
        // stored as 1 or 0.
        ParcelWriter.writeHeader(dest, 4, 4);
        dest.writeInt(this.flag ? 1 : 0);
        ParcelWriter.writeHeader(dest, 5, 4);
        dest.writeInt(this.code);
        ParcelWriter.writeParcelable(dest, 6, this.extra, flags);
        ParcelWriter.writeParcelable(dest, 7, this.extraInfo, flags);
        ParcelWriter.writeHeader(dest, 8, 4);
        dest.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.finishHeader(dest, headerPos);
    }
}
