package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Settings of a Play services client: the scopes it requests.
 */
public final class ClientSettings
{
    public final Set scopes = new HashSet();
}
