package unnamed;

/**
 * The default int the FIDO API starts with.
 */
public final class IntHolder
{
    public static final int value = 0;
}
