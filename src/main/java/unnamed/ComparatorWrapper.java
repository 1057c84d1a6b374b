/*
 * Adapts any Comparator to ComparatorBase by passing every comparison to the wrapped instance.
 * Equality, hash code and string form also come from that comparator, so two wrappers are equal
 * exactly when their wrapped comparators are equal.
 */
package unnamed;

import java.io.Serializable;
import java.util.Comparator;

public final class ComparatorWrapper extends ComparatorBase implements Serializable {
    public final Comparator comparator;

    public ComparatorWrapper(Comparator comparator) {
        super(0);
        // Calling getClass() throws NullPointerException here on a null comparator, so a wrapper
        // never holds null and its later calls need no null checks.
        comparator.getClass();
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object first, Object second) {
        return this.comparator.compare(first, second);
    }

    @Override
    public final boolean equals(Object other) {
        if(other == this) {
            return true;
        }

        if(other instanceof ComparatorWrapper) {
            ComparatorWrapper that = (ComparatorWrapper)other;
            return this.comparator.equals(that.comparator);
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return this.comparator.hashCode();
    }

    @Override
    public final String toString() {
        return this.comparator.toString();
    }
}
