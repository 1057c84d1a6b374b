package unnamed;

import java.util.ListIterator;

/**
 * List iterator that cannot change its list: remove, set and add throw
 * UnsupportedOperationException.
 */
public abstract class UnmodifiableListIterator implements ListIterator
{
    @Override
    public final void remove()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(final Object element)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(final Object element)
    {
        throw new UnsupportedOperationException();
    }
}
