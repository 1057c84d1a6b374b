package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Tagged Value.
 */
public abstract class TaggedValue implements Comparable {

  /**
   * Returns the major type taken from the initial byte {@code 0x80}.
   */
  public int getDefaultWireType() {
    // (byte) -128 is 0x80. Shifting gives -4, and masking with 7 leaves major type 4.
    return extractWireType((byte) -128);
  }

  public int getDepth() {
    return 0;
  }

  /**
   * Decodes a value from a copy of the given bytes.
   */
  public static TaggedValue parseFrom(byte... byteString) throws CborDecodeException {
    // Throws NullPointerException on null input.
    byteString.getClass();
    // Decodes a copy, so later changes to the caller's array cannot affect the result.
    byte[] input = Arrays.copyOf(byteString, byteString.length);
    ByteArrayInputStream data = new ByteArrayInputStream(input);
    CborDecoder decoder = new CborDecoder(data);
    try {
      return Checks.readValue(decoder);
    } finally {
      // Close failures are swallowed so they never replace the result or the decode error.
      try {
        decoder.close();
      } catch (IOException ignore) {
      }
    }
  }

  /**
   * Returns the top three bits of an initial byte, which hold the value's major type.
   */
  public static int extractWireType(byte prefix) {
    // The mask drops the sign bits that the arithmetic shift copies in for negative bytes.
    return prefix >> 5 & 7;
  }

  public final TaggedValue asInstance(Class types) throws UnexpectedTypeException {
    if (!types.isInstance(this)) {
      throw new UnexpectedTypeException("Expected a " + types.getName() + " value, but got " + this.getClass().getName());
    }
    return (TaggedValue) types.cast(this);
  }
}
