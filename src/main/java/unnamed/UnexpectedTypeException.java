package unnamed;

/**
 * A decoded value is not of the type the caller asked for.
 */
public final class UnexpectedTypeException extends Exception
{
    public UnexpectedTypeException(final String message)
    {
        super(message);
    }
}
