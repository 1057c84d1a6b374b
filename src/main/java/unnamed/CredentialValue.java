package unnamed;

/**
 * A FIDO value held in its encoded bytes.
 */
public final class CredentialValue
{
    private final byte[] bytes;

    public CredentialValue(final byte[] bytes)
    {
        this.bytes = bytes;
    }

    public final byte[] toBytes()
    {
        return this.bytes;
    }
}
