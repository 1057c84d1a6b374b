/*
 * Immutable set that keeps its elements in order for iteration and in an open-addressed hash table
 * for contains; size and the cached hash are stored, not computed.
 */
package unnamed;

/**
 * FixedSet of several elements: kept in order in elements, and in a hash table for lookup.
 */
public final class HashedFixedSet extends FixedSet
{
    public static final HashedFixedSet EMPTY = new HashedFixedSet(ImmutableCollection.EMPTY_ARRAY, 0, ImmutableCollection.EMPTY_ARRAY, 0, 0);

    public final transient Object[] elements;

    public final transient int cachedHashCode;

    public final transient Object[] table;

    public final transient int mask;

    public final transient int size;

    public HashedFixedSet(final Object[] elements, final int cachedHashCode, final Object[] table, final int mask, final int size)
    {
        this.elements = elements;
        this.cachedHashCode = cachedHashCode;
        this.table = table;
        this.mask = mask;
        this.size = size;
    }

    /** Probes the table from the smeared hash, the way FixedSet.fromArray filled it. */
    @Override
    public final boolean contains(final Object object)
    {
        // Null is never a member, and the empty table of EMPTY returns before its mask 0 is used
        // to index.
        if (object == null || this.table.length == 0)
        {
            return false;
        }
        // The hash is scrambled by a multiply, rotate and multiply, then probed one slot at a time
        // through index & mask; a null slot ends a miss, so the table needs a free slot.
        for (int index = (int) (Integer.rotateLeft((int) (object.hashCode() * -862048943L), 15) * 461845907L); true; index++)
        {
            final Object candidate = this.table[index & this.mask];
            if (candidate == null)
            {
                return false;
            }
            if (candidate.equals(object))
            {
                return true;
            }
        }
    }

    @Override
    public final UnmodifiableListIterator zeroIndexIterator()
    {
        return ImmutableList.create(this.size, this.elements).listIterator(0);
    }

    @Override
    public final int size()
    {
        return this.size;
    }
}
