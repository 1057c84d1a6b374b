/*
 * Holds a type string and a Bundle, both set once and read through getters; createFrom hands
 * construction to BundleFactory.create.
 */
package unnamed;

import android.os.Bundle;

public abstract class Source {
    public static final BundleFactory Companion = new BundleFactory();
    private final String type;
    private final Bundle data;

    public Source(String type, Bundle data) {
        // Calling getClass on each argument throws NullPointerException for null before any field
        // is set.
        type.getClass();
        data.getClass();
        this.type = type;
        this.data = data;
    }

    public final Bundle getData() {
        return this.data;
    }

    public final String getType() {
        return this.type;
    }

    public static final Source createFrom(String type, Bundle data) {
        Companion.getClass();
        return BundleFactory.create(type, data);
    }
}
