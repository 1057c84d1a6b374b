/*
 * Present form of an optional. get returns the wrapped value, equals compares the wrapped values,
 * hashCode shifts the value's hash by a fixed constant, and toString gives text such as
 * "Optional.of(abc)".
 */
package unnamed;

public final class OptionalPresent extends AbstractOptional {
    public final WrappedValue value;

    public OptionalPresent(WrappedValue value) {
        this.value = value;
    }

    @Override
    public final Object get() {
        return this.value;
    }

    @Override
    public final boolean isPresent() {
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof OptionalPresent) {
            // value is dereferenced here, in hashCode and in toString, so a null value throws
            // NullPointerException in each of them.
            return this.value.equals(((OptionalPresent) obj).value);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: a value whose hash is 0 gives 1502476572. Java int overflow wraps silently.
        return this.value.hashCode() + 1502476572;
    }

    @Override
    public final String toString() {
        return FormatUtil.appendText(new StringBuilder("Optional.of("), this.value.toString(), ")");
    }
}
