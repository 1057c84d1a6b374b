/*
 * Exposes the first size slots of a backing array as a list, and the array may be longer than
 * size. EMPTY uses the shared empty array.
 */
package unnamed;

/**
 * ImmutableList over the first size entries of an array.
 */
public final class RegularImmutableList extends ImmutableList
{
    public static final RegularImmutableList EMPTY = new RegularImmutableList(0, ImmutableCollection.EMPTY_ARRAY);

    public final transient int size;

    public final transient Object[] array;

    public RegularImmutableList(final int size, final Object[] array)
    {
        this.size = size;
        this.array = array;
    }

    @Override
    public final Object get(final int index)
    {
        // The index is checked against size rather than the array length, so slots past size can't
        // be reached.
        ParcelWriter.checkElementIndex(index, this.size);
        return this.array[index];
    }

    @Override
    public final int size()
    {
        return this.size;
    }
}
