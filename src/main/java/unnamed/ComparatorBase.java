package unnamed;

import java.util.Comparator;

/**
 * Base of the comparators that order values.
 */
public abstract class ComparatorBase implements Comparator
{
    public ComparatorBase(final int ignored)
    {
    }
}
