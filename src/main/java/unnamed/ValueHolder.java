package unnamed;

/**
 * One name/value entry in the chain of a ToStringHelper.
 */
public final class ValueHolder extends ToStringHelper
{
    public ValueHolder(final byte ignored)
    {
        super();
    }
}
