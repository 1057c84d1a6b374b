package unnamed;

import java.util.Arrays;
import java.util.Objects;
import java.util.Set;

/**
 * A fixed (immutable) set.
 */
public abstract class FixedSet extends ImmutableCollection implements Set {

  public static final int DEFAULT_FLAGS = 0;

  public transient ImmutableList listCache;

  /**
   * Builds a set from the first {@code size} elements, dropping duplicates. Unique elements are
   * moved to the front of the array and the rest of that range is cleared. Null elements are
   * rejected.
   */
  public static FixedSet fromArray(int size, Object... elements) {
    switch (size) {
      case 0:
        return HashedFixedSet.EMPTY;
      // A single element takes the singleton form without building a table.
      case 1: {
        Object element = elements[0];
        Objects.requireNonNull(element);
        return new SingletonSet(element);
      }
      default:
        int tableSize = chooseTableSize(size);
        Object[] table = new Object[tableSize];
        int mask = tableSize - 1;
        int hashCode = 0;
        int uniques = 0;
        for (int i = 0; i < size; i++) {
          Object element = elements[i];
          if (element == null) {
            // The message names the index of the null element.
            throw new NullPointerException(FormatUtil.withPrefix(i, "at index "));
          }
          int hash = element.hashCode();
          // Smear the hash, then probe linearly through the table.
          int smeared = (int) (Integer.rotateLeft((int) (hash * -862048943L), 15) * 461845907L);
          for (int index = smeared; true; index++) {
            // Masking wraps the probe around the end of the table.
            index &= mask;
            Object existing = table[index];
            if (existing == null) {
              // Unique elements are compacted in place. uniques never exceeds i, so writes never
              // overtake unread input.
              elements[uniques] = element;
              table[index] = element;
              // The set hash is the sum of element hashes, matching the Set.hashCode rule.
              hashCode += hash;
              uniques++;
              break;
            } else if (existing.equals(element)) {
              break;
            }
          }
        }
        Arrays.fill(elements, uniques, size, null);
        // Input whose elements are all equal also collapses to the singleton form.
        if (uniques == 1) {
          Object element = elements[0];
          Objects.requireNonNull(element);
          return new SingletonSet(element);
        }
        // Rebuild with a smaller table if duplicates left it less than half needed.
        final int tableSizeWithDuplicatesRemoved = chooseTableSize(uniques);
        if (tableSizeWithDuplicatesRemoved < tableSize / 2) {
          // E.g. 8 inputs use a 16-slot table. If only 2 are distinct, 4 slots suffice, so the set
          // is rebuilt.
          return fromArray(uniques, elements);
        } else {
          Object[] objectsWithoutDuplicates = uniques <= 0 ? Arrays.copyOf(elements, uniques) : elements;
          return new HashedFixedSet(objectsWithoutDuplicates, hashCode, table, mask, uniques);
        }
    }
  }

  public static int chooseTableSize(int setSize) {
    int tableSize = Math.max(setSize, 2);

    // Smallest power of two whose 70% load still fits the set.
    if (tableSize < 0x2CCCCCCC) {
      // E.g. size 5: highestOneBit(4) is 4, doubled to 8, and 8 * 0.7 = 5.6 fits 5, so 8.
      int tableLength = Integer.highestOneBit(tableSize - 1);
      do {
        tableLength += tableLength;
      } while (tableLength * 0.7 < tableSize);
      
      return tableLength;
    }

    // Beyond this bound the 70% rule no longer fits below 2^30, so the table is capped there.
    if (tableSize < 1 << 30) {
      return 1 << 30;
    }

    // Sizes of 2^30 or more are reported and get 0.
    Logger.fail("collection too large");
    return 0;
  }

  @Override
  public boolean equals(Object object) {
    if (object == this) {
      return true;
    } else if (object instanceof FixedSet && this instanceof HashedFixedSet
        && ((FixedSet) object) instanceof HashedFixedSet &&
        ((HashedFixedSet) this).cachedHashCode != object.hashCode()) {
      return false;
    }
    if (object instanceof Set) {
      Set set = (Set) object;
      try {
        return size() == set.size() && containsAll(set);
      } catch (NullPointerException | ClassCastException ignore) {
        return false;
      }
    }
    return false;
  }

  /**
   * Returns a list view of this set, built on first use and cached.
   */
  public ImmutableList asList() {
    ImmutableList result = this.listCache;
    if (result == null) {
      this.listCache = result = this.buildAsList();
    }
    return result;
  }

  @Override
  public int hashCode() {
    return Checks.setHashCode(this);
  }

  public ImmutableList buildAsList() {
    // The list follows this set's iteration order.
    Object[] elements = this.toArray(ImmutableCollection.EMPTY_ARRAY);
    return ImmutableList.create(elements.length, elements);
  }
}
