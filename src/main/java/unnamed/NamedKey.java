package unnamed;

/**
 * The key of a Play services API, by name.
 */
public final class NamedKey
{
    public final String name;

    public NamedKey(final String name)
    {
        this.name = name;
    }
}
