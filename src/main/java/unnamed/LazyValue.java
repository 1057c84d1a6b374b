/*
 * Computes a value once, on the first getValue call, using double-checked locking on a volatile
 * field whose sentinel means not yet computed.
 */
package unnamed;

import java.io.Serializable;

public final class LazyValue implements Serializable {
    public Initializer initializer;
    public final Object lock;
    public volatile Object value;

    public LazyValue(final Initializer initializer) {
        this.initializer = initializer;
        value = Marker.UNINITIALIZED;
        lock = this;
    }

    public final Object getValue() {
        final Object value = this.value;
        // Fast path without locking once the value is published.
        if (value != Marker.UNINITIALIZED) {
            return value;
        }
        final Object lock = this.lock;
        synchronized (lock) {
            final Object value2 = this.value;
            Object invoke;
            if (value2 == Marker.UNINITIALIZED) {
                this.value = (invoke = this.initializer.invoke());
                // Releases the initializer after success; if invoke throws, the sentinel stays and
                // a later call retries.
                this.initializer = null;
            } else {
                invoke = value2;
            }
            return invoke;
        }
    }

    public final String toString() {
        if (value != Marker.UNINITIALIZED) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
