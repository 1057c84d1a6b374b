/*
 * Holds exactly one element as a fixed set; size is always 1, and iteration runs over a
 * one-element immutable list.
 */
package unnamed;

/**
 * FixedSet of one element.
 */
public final class SingletonSet extends FixedSet
{
    public final transient Object element;

    public SingletonSet(final Object element)
    {
        this.element = element;
    }

    @Override
    public final boolean contains(final Object object)
    {
        // Calls equals on the stored element, so a null element throws NullPointerException.
        return this.element.equals(object);
    }

    @Override
    public final UnmodifiableListIterator zeroIndexIterator()
    {
        return ImmutableList.create(1, new Object[]{this.element}).listIterator(0);
    }

    @Override
    public final int size()
    {
        return 1;
    }
}
