package unnamed;

/**
 * A string that names no token binding state.
 */
public final class UnknownTokenBindingStatusException extends Exception
{
    public UnknownTokenBindingStatusException(final String value)
    {
        super("TokenBindingStatus " + value + " not supported");
    }
}
