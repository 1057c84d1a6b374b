/*
 * Tagged key wrapping a string, with a fixed wire type from extractWireType((byte) 96) that is
 * used in ordering, hashing and getDefaultWireType.
 */
package unnamed;

import java.util.Arrays;

public final class StringKey extends TaggedValue {
    public final String value;

    public StringKey(String value) {
        this.value = value;
    }

    @Override
    public final int getDefaultWireType() {
        return extractWireType((byte) 96);
    }

    @Override
    public final int compareTo(Object obj) {
        // Orders by wire type first, then by string length, then lexicographically, so "b" sorts
        // before "aa". Another TaggedValue with the same wire type is cast to StringKey and throws
        // if it is a different class.
        TaggedValue taggedValue = (TaggedValue) obj;
        int defaultWireType = taggedValue.getDefaultWireType();
        int extractWireType = extractWireType((byte) 96);
        if (extractWireType != defaultWireType) {
            return extractWireType - taggedValue.getDefaultWireType();
        }
        String otherValue = ((StringKey) taggedValue).value;
        int length = otherValue.length();
        String thisValue = this.value;
        if (thisValue.length() != length) {
            return thisValue.length() - otherValue.length();
        }
        return thisValue.compareTo(otherValue);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only an object of exactly this class can match, so equal strings held by a subclass
        // compare unequal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return this.value.equals(((StringKey) obj).value);
    }

    @Override
    public final int hashCode() {
        // Hashes the wire type together with the string, the same parts that compareTo orders by.
        return Arrays.hashCode(new Object[]{Integer.valueOf(extractWireType((byte) 96)), this.value});
    }

    @Override
    public final String toString() {
        return FormatUtil.appendText(new StringBuilder("\""), this.value, "\"");
    }
}
