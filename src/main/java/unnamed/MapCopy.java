/*
 * CreationExtras whose constructor copies every entry of EmptyMapHolder.EMPTY.
 */
package unnamed;

public final class MapCopy extends CreationExtras {
    public MapCopy() {
        CreationExtras empty = EmptyMapHolder.EMPTY;
        empty.getClass();
        this.entries.putAll(empty.entries);
    }
}
