/*
 * Keeps a reference to the backing list rather than a copy, and shifts each index by offset.
 */
package unnamed;

/**
 * View of length elements of an ImmutableList, from offset on.
 */
public final class SubList extends ImmutableList
{
    public final transient ImmutableList list;

    public final transient int offset;

    public final transient int length;

    public SubList(final ImmutableList list, final int offset, final int length)
    {
        this.list = list;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object get(final int index)
    {
        // The index is checked against length, not the backing list's size; with offset 2 and
        // length 3, get(2) reads element 4.
        ParcelWriter.checkElementIndex(index, this.length);
        return this.list.get(index + this.offset);
    }

    @Override
    public final int size()
    {
        return this.length;
    }
}
