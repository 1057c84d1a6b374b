/*
 * Options marker with no state: every instance equals every other, and the hash depends only on
 * the class, so all instances hash alike.
 */
package unnamed;

import java.util.Arrays;

public final class SingletonMarker implements ApiOptions {
    @Override
    public final boolean equals(Object other) {
        return other instanceof SingletonMarker;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{SingletonMarker.class});
    }
}
