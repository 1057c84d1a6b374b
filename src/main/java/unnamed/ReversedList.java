/*
 * Read-only reversed view over another ImmutableList, with no copying: index i maps to size - 1 -
 * i in the original. Membership, size and the reversal itself are answered directly by the
 * original list.
 */
package unnamed;

public final class ReversedList extends ImmutableList {
    public final transient ImmutableList original;

    public ReversedList(ImmutableList immutableList) {
        this.original = immutableList;
    }

    @Override
    public final boolean contains(Object obj) {
        return this.original.contains(obj);
    }

    @Override
    public final ImmutableList reversed() {
        // Reversing twice returns the original list itself, not a new wrapper.
        return this.original;
    }

    @Override
    public final ImmutableList subList(int i, int i2) {
        ParcelWriter.checkPositionIndexes(i, i2, this.original.size());
        // The range is mirrored and then reversed again. With size 5, subList(1, 3) takes
        // original.subList(2, 4), which reversed is original[3], original[2], i.e. reversed
        // positions 1 and 2.
        return this.original.subList(this.original.size() - i2, this.original.size() - i).reversed();
    }

    @Override
    public final Object get(int i) {
        ParcelWriter.checkElementIndex(i, this.original.size());
        // With size 5, get(0) returns original[4] and get(4) returns original[0].
        return this.original.get((this.original.size() - 1) - i);
    }

    @Override
    public final int indexOf(Object obj) {
        // The first match in the reversed view is the last match in the original, so lastIndexOf
        // is used and its index mirrored.
        int lastIndexOf = this.original.lastIndexOf(obj);
        if (lastIndexOf >= 0) {
            return (this.original.size() - 1) - lastIndexOf;
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        // Mirror of indexOf: the last match in the reversed view is the first match in the
        // original.
        int indexOf = this.original.indexOf(obj);
        if (indexOf >= 0) {
            return (this.original.size() - 1) - indexOf;
        }
        return -1;
    }

    @Override
    public final int size() {
        return this.original.size();
    }
}
