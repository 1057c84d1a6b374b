package unnamed;

/**
 * The empty value list the FIDO API starts with.
 */
public final class ArrayHolder
{
    public static final Object[] values = {};
}
