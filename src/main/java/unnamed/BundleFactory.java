package unnamed;

import android.os.Bundle;

/**
 * Builds a Source from a credential type and its data. This code has no own class for any type, so
 * every credential comes back as a GoogleIdSource.
 */
public final class BundleFactory
{
    public static Source create(final String type, final Bundle data)
    {
        return new GoogleIdSource(type, data);
    }
}
