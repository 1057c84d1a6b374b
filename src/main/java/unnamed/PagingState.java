/*
 * Mutable paging record: collected items, a loaded flag, page index and count.
 */
package unnamed;

import java.util.ArrayList;

public final class PagingState {
    public final ArrayList items = new ArrayList();
    public boolean loaded;
    public int pageIndex;
    public int pageCount;
}
