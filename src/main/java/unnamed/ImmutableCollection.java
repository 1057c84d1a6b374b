/*
 * A base for read-only collections whose subclasses supply a single iterator that starts at index
 * 0. AbstractCollection's query methods and copyTo all read through it, and the six mutators are
 * final, so a subclass cannot make them work again.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * Read-only collection: every mutator throws UnsupportedOperationException; iteration starts at
 * the first element.
 */
public abstract class ImmutableCollection extends AbstractCollection
{
    public static final Object[] EMPTY_ARRAY = {};

    /**
     * Subclasses give the walk over their elements here; iterator() hands this out, so contains,
     * size-based toArray and the for-each in copyTo all use it.
     */
    public abstract UnmodifiableListIterator zeroIndexIterator();

    @Override
    public Iterator iterator()
    {
        return zeroIndexIterator();
    }

    /** Copies the elements into target from index 0; returns how many were copied. */
    public int copyTo(final Object[] target)
    {
        int index = 0;
        for (final Object element : this)
        {
            // target needs at least as many slots as there are elements: a shorter array throws
            // ArrayIndexOutOfBoundsException after the earlier slots are written. An empty
            // collection returns 0 and leaves target untouched.
            target[index++] = element;
        }
        return index;
    }

    @Override
    public final boolean add(final Object element)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(final Object element)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(final Collection elements)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(final Collection elements)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(final Collection elements)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear()
    {
        throw new UnsupportedOperationException();
    }
}
