package unnamed;

/**
 * A key with its value.
 */
public final class KeyValuePair
{
    public final Object key;

    public final Object value;

    public KeyValuePair(final Object key, final Object value)
    {
        this.key = key;
        this.value = value;
    }
}
