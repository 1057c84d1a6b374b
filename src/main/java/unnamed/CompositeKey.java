/*
 * Immutable key that combines an API definition, its options and a tag for use in hashed
 * collections. The hash is computed once from all three fields. equals compares the same three
 * fields through ParcelWriter.equal.
 */
package unnamed;

import java.util.Arrays;

public final class CompositeKey {
    public final ApiDefinition api;
    public final ApiOptions settings;
    public final String tag;
    public final int hash;

    public CompositeKey(ApiDefinition api, ApiOptions settings, String tag) {
        this.api = api;
        this.settings = settings;
        this.tag = tag;
        // All three fields are final, so the hash can be cached. Arrays.hashCode accepts null
        // elements, so a null tag still gives a valid hash.
        this.hash = Arrays.hashCode(new Object[]{api, settings, tag});
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CompositeKey)) {
            return false;
        }
        CompositeKey other = (CompositeKey) obj;
        return ParcelWriter.equal(this.api, other.api) && ParcelWriter.equal(this.settings, other.settings) && ParcelWriter.equal(this.tag, other.tag);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
