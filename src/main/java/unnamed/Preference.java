/*
 * Immutable pair of an enabled flag and a string key, copied from a MultiHelper builder, with
 * value equality; EMPTY is built from a builder whose enabled flag is false.
 */
package unnamed;

import java.util.Arrays;

public final class Preference implements ApiOptions {
    public static final Preference EMPTY;

    public final boolean enabled;
    public final String key;

    public Preference(final MultiHelper builder) {
        // Unboxing throws NullPointerException if the builder's enabled is unset.
        enabled = (Boolean) builder.enabled;
        key = (String) builder.value;
    }

    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Preference)) {
            return false;
        }
        final Preference preference = (Preference)o;
        return ParcelWriter.equal(null, null) && enabled == preference.enabled && ParcelWriter.equal(key, preference.key);
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[] { null, enabled, key });
    }

    static {
        final MultiHelper builder = new MultiHelper((byte) 6);
        builder.enabled = Boolean.FALSE;
        EMPTY = new Preference(builder);
    }
}
