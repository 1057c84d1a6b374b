/*
 * Hash value held as a byte array, reached by casting this to ByteArrayValue. equals compares the
 * bytes, hashCode packs up to the first four bytes into a little-endian int, and toString prints
 * them as lowercase hex.
 */
package unnamed;

public abstract class ByteArrayHash {
    /**
     * Indexed by a 4-bit value from 0 to 15, one lookup per half-byte.
     */
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public ByteArrayHash() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ByteArrayHash)) {
            return false;
        }
        ByteArrayHash byteArrayHash = (ByteArrayHash) obj;
        byte[] bytes = ((ByteArrayValue) this).bytes;
        // Bit lengths differ exactly when byte lengths differ, so arrays of different sizes are
        // rejected before any byte is read.
        if (bytes.length * 8 != ((ByteArrayValue) byteArrayHash).bytes.length * 8) {
            return false;
        }
        byte[] otherBytes = ((ByteArrayValue) byteArrayHash).bytes;
        int otherLength = otherBytes.length;
        boolean same = false;
        if (bytes.length == otherLength) {
            same = true;
            // compares every byte without stopping early
            for (int i = 0; i < bytes.length; i++) {
                same &= bytes[i] == otherBytes[i];
            }
        }
        return same;
    }

    @Override
    public final int hashCode() {
        int hash;
        byte[] bytes = ((ByteArrayValue) this).bytes;
        // Bytes 01 02 03 04 give 0x04030201, and bytes after the fourth are ignored.
        if (bytes.length * 8 >= 32 && bytes.length >= 4) {
            int b0 = bytes[0] & 255;
            int b1 = bytes[1] & 255;
            int b2 = bytes[2] & 255;
            hash = 255 & bytes[3];
            return (hash << 24) | b0 | (b1 << 8) | (b2 << 16);
        }
        if (bytes.length * 8 < 32) {
            // Shorter arrays pack the bytes they have in the same order, so bytes 01 02 give
            // 0x0201.
            hash = bytes[0] & 255;
            for (int i = 1; i < bytes.length; i++) {
                hash |= (bytes[i] & 255) << (i * 8);
            }
            return hash;
        }
        Logger.fail(Checks.format("HashCode#asInt() requires >= 4 bytes (it only has %s bytes).", bytes.length));
        return 0;
    }

    @Override
    public final String toString() {
        byte[] bytes = ((ByteArrayValue) this).bytes;
        int length = bytes.length;
        StringBuilder sb = new StringBuilder(length + length);
        for (int i = 0; i < length; i++) {
            byte value = bytes[i];
            char[] digits = HEX_DIGITS;
            // The mask drops the sign bits carried in by the shift, so byte -1 (0xff) prints as
            // "ff".
            sb.append(digits[(value >> 4) & 15]);
            sb.append(digits[value & 15]);
        }
        return sb.toString();
    }

    public ByteArrayHash(int i) {
    }
}
