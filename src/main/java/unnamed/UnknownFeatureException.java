package unnamed;

/**
 * A string that names no token binding state.
 */
public final class UnknownFeatureException extends Exception
{
    public UnknownFeatureException(final String value)
    {
        super("TokenBindingStatus " + value + " not supported");
    }
}
