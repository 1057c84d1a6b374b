/*
 * IOException for CBOR decoding failures, either wrapping a cause under a fixed message or
 * carrying a given message.
 */
package unnamed;

import java.io.IOException;

public final class CborDecodeException extends IOException
{
    public CborDecodeException(final Exception err)
    {
        super("Error in decoding CborValue from bytes", err);
    }

    public CborDecodeException(final String message)
    {
        super(message);
    }
}
