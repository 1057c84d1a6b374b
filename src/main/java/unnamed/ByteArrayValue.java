package unnamed;

/**
 * A hash code held as its bytes.
 */
public final class ByteArrayValue extends ByteArrayHash
{
    public final byte[] bytes;

    public ByteArrayValue(final byte[] bytes)
    {
        this.bytes = bytes;
    }
}
