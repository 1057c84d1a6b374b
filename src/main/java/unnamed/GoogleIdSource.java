package unnamed;

import android.os.Bundle;

/**
 * A credential of a type this code has no own class for, such as a Google ID token credential; its
 * type names the kind and its data carries the values.
 */
public final class GoogleIdSource extends Source
{
    public GoogleIdSource(final String type, final Bundle data)
    {
        super(type, data);
    }
}
