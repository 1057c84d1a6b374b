/*
 * Read-only random-access List base: subclasses supply size and get, and search, equality,
 * hashing, iteration, sublists and reversal are all built from those two calls. Every mutator
 * throws UnsupportedOperationException. Empty results reuse the shared RegularImmutableList.EMPTY
 * and the shared EMPTY iterator rather than new objects. copyOf rejects null elements, and lookups
 * for null return -1 without scanning.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollection implements List, RandomAccess {
    /**
     * Shared iterator that listIterator returns for every empty list, so empty lists create no
     * iterator.
     */
    public static final ImmutableListIterator EMPTY = new ImmutableListIterator(RegularImmutableList.EMPTY, 0);

    public static RegularImmutableList create(int length, Object[] objects) {
        // Length 0 returns the shared empty list; create itself neither copies the array nor
        // checks it for nulls.
        if (length == 0) {
            return RegularImmutableList.EMPTY;
        }
        return new RegularImmutableList(length, objects);
    }

    public static RegularImmutableList copyOf(Object[] array) {
        if (array.length == 0) {
            return RegularImmutableList.EMPTY;
        }
        // Copies before the null scan so later writes to the caller's array cannot reach the list;
        // the first null found throws with its index in the message.
        Object[] objects = array.clone();
        int length = objects.length;
        for (int i = 0; i < length; i++) {
            if (objects[i] == null) {
                throw new NullPointerException(FormatUtil.withPrefix(i, "at index "));
            }
        }
        return create(length, objects);
    }

    @Override
    public int copyTo(Object[] target) {
        // Writes from position 0 and returns the count, so target needs at least size() slots or
        // the store throws ArrayIndexOutOfBoundsException.
        int size = size();
        for (int i = 0; i < size; i++) {
            target[i] = get(i);
        }
        return size;
    }

    @Override
    public final void add(int i, Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override
    public final UnmodifiableListIterator zeroIndexIterator() {
        return listIterator(0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        List list = (List) obj;
        int size = size();
        if (size != list.size()) {
            return false;
        }
        // Random-access lists are compared index by index; other lists are walked in step with an
        // iterator.
        if (list instanceof RandomAccess) {
            for (int i = 0; i < size; i++) {
                if (!ParcelWriter.equal(get(i), list.get(i))) {
                    return false;
                }
            }
            return true;
        }
        ImmutableListIterator listIterator = listIterator(0);
        Iterator it = list.iterator();
        do {
            if (!listIterator.hasNext()) {
                // The lists match only if both iterators finish together, and the loop goes on
                // only while each pair of elements is equal.
                return !it.hasNext();
            }
            if (!it.hasNext()) {
                return false;
            }
        } while (ParcelWriter.equal(listIterator.next(), it.next()));
        return false;
    }

    public ImmutableList reversed() {
        // A list of zero or one element reads the same reversed, so the list itself is returned.
        return size() <= 1 ? this : new ReversedList(this);
    }

    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        ParcelWriter.checkPositionIndexes(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        // The full range returns this list and an empty range the shared empty list; otherwise
        // subList(2, 5) gives a view starting at 2 with 3 elements.
        if (length == size()) {
            return this;
        }
        if (length == 0) {
            return RegularImmutableList.EMPTY;
        }
        return new SubList(this, fromIndex, length);
    }

    @Override
    public final int hashCode() {
        int size = size();
        int hash = 1;
        for (int i = 0; i < size; i++) {
            // Same 31-based formula as List.hashCode, so a one-element list [a] hashes to 31 +
            // a.hashCode(), as other List types do.
            hash = (hash * 31) + get(i).hashCode();
        }
        return hash;
    }

    @Override
    public int indexOf(Object obj) {
        // Null is never found, so no scan runs.
        if (obj == null) {
            return -1;
        }
        int size = size();
        for (int i = 0; i < size; i++) {
            if (obj.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final ImmutableListIterator listIterator(int i) {
        int size = size();
        // An index equal to size is allowed and gives an iterator positioned past the last
        // element.
        if (i < 0 || i > size) {
            throw new IndexOutOfBoundsException(ParcelWriter.outOfBoundsMessage(i, size, "index"));
        }
        if (isEmpty()) {
            return EMPTY;
        }
        return new ImmutableListIterator(this, i);
    }

    @Override
    public int lastIndexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        for (int size = size() - 1; size >= 0; size--) {
            if (obj.equals(get(size))) {
                return size;
            }
        }
        return -1;
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final Object remove(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int i, Object obj) {
        throw new UnsupportedOperationException();
    }
}
