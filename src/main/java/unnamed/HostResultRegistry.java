package unnamed;

/**
 * The result registry of one activity.
 */
public final class HostResultRegistry extends ResultRegistry
{
    public final HostActivity host;

    public HostResultRegistry(final HostActivity host)
    {
        this.host = host;
    }
}
