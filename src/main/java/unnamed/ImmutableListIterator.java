/*
 * A two-way cursor over an ImmutableList that reads each element through get(index). position is
 * the gap before the next element, so next() reads at position and then advances, while previous()
 * steps back first and then reads.
 */
package unnamed;

import java.util.NoSuchElementException;

/**
 * Walks an ImmutableList by index, from the given position.
 */
public final class ImmutableListIterator extends UnmodifiableListIterator
{
    public final ImmutableList list;

    public int position;

    public ImmutableListIterator(final ImmutableList list, final int position)
    {
        this.list = list;
        this.position = position;
    }

    @Override
    public final boolean hasNext()
    {
        return this.position < this.list.size();
    }

    @Override
    public final Object next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }
        return this.list.get(this.position++);
    }

    @Override
    public final boolean hasPrevious()
    {
        return this.position > 0;
    }

    @Override
    public final Object previous()
    {
        if (!hasPrevious())
        {
            throw new NoSuchElementException();
        }
        // At position 2, previous() reads index 1 and leaves position 1, so nextIndex() is 1 and
        // previousIndex() is 0; a following next() returns that same element again.
        return this.list.get(--this.position);
    }

    @Override
    public final int nextIndex()
    {
        return this.position;
    }

    @Override
    public final int previousIndex()
    {
        return this.position - 1;
    }
}
