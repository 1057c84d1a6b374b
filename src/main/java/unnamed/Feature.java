package unnamed;

/**
 * An optional API feature a Play services client needs: its name and version.
 */
public final class Feature
{
    public final String name;

    public final long version;

    public Feature(final String name, final long version)
    {
        this.name = name;
        this.version = version;
    }

    @Override
    public final String toString()
    {
        return this.name + " v" + this.version;
    }
}
