package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Reads the big-endian bytes of a CBOR input.
 */
public final class CborDecoder extends DataInputStream
{
    public CborDecoder(final InputStream input)
    {
        super(input);
    }
}
