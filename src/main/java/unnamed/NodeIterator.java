package unnamed;

import java.util.Iterator;

/* Iterates the nodes of a NodeList; if the current node is removed, the
 * iteration moves on to that node's successor. */
public final class NodeIterator implements Iterator, NodeListener {
    /**
     * While true, the next call to next() starts again from the list head.
     */
    public boolean startOver;
    public ListNode current;
    public final NodeList list;

    public NodeIterator(NodeList list) {
        this.list = list;
        this.startOver = true;
    }

    /* The current node was removed: step to its successor, or start over
     * from the list head when it has none. */
    @Override
    public final void onNodeRemoved(ListNode node) {
        if (node == this.current) {
            ListNode previous = this.current.previous;
            // A removed node with no previous node sets the flag, so iteration restarts at
            // list.start.
            this.startOver = previous == null;
            this.current = previous;
        }
    }

    @Override
    public final boolean hasNext() {
        if (this.startOver) {
            return this.list.start != null;
        }
        ListNode current = this.current;
        // hasNext looks only one node ahead of the current one.
        return (current == null || current.next == null) ? false : true;
    }

    @Override
    public final Object next() {
        ListNode current;
        if (this.startOver) {
            this.startOver = false;
            current = this.list.start;
            this.current = current;
        } else {
            ListNode current2 = this.current;
            // Returns null when nothing follows instead of throwing.
            current = current2 != null ? current2.next : null;
            this.current = current;
        }
        return current;
    }
}
