package unnamed;

public final class KeyedIndex {
    public final AuthResult key;
    public final int index;

    /**
     * key must be non-null; index is stored unchecked and may be any int.
     */
    public KeyedIndex(AuthResult argument, int index) {
        Checks.checkNotNull(argument);
        this.key = argument;
        this.index = index;
    }
}
