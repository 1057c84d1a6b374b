package unnamed;

/**
 * Key/value nodes linked in insertion order, from start to end, looked up by key.
 */
public final class NodeList
{
    public ListNode start;

    public ListNode end;

    public int size;

    /** The node of the key, or null when no node has it. */
    public final ListNode getEntry(final Object key)
    {
        ListNode node = this.start;
        while (node != null && !node.key.equals(key))
        {
            node = node.next;
        }
        return node;
    }
}
