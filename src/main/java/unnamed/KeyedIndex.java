/*
 * Pairs a required non-null AuthResult key with an int index, both fixed at construction.
 */
package unnamed;

public final class KeyedIndex {
    public final AuthResult key;
    public final int index;

    public KeyedIndex(AuthResult key, int index) {
        Checks.checkNotNull(key);
        this.key = key;
        this.index = index;
    }
}
