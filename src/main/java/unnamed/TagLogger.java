package unnamed;

/**
 * A logger that writes under its tag.
 */
public final class TagLogger
{
    public final String tag;

    public TagLogger(final String tag)
    {
        this.tag = tag;
    }
}
