package androidx.core.util;

/**
 * Stand-in for androidx.core.util.Preconditions (androidx core), with just the member the code
 * calls.
 */
public final class Preconditions
{
    /** Returns reference, or throws NullPointerException with the message when it is null. */
    public static <T> T checkNotNull(final T reference, final Object errorMessage)
    {
        if (reference == null)
        {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
