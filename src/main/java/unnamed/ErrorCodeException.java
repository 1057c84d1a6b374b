package unnamed;

/**
 * A value that is no FIDO error code.
 */
public final class ErrorCodeException extends Exception
{
    public ErrorCodeException(final int value)
    {
        super("Error code " + value + " is not supported");
    }
}
