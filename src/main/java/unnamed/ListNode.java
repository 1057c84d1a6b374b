package unnamed;

/**
 * One node of a NodeList: its key and value and the links to its neighbours.
 */
public final class ListNode
{
    public final Object key;

    public final Object value;

    public ListNode next;

    public ListNode previous;

    public ListNode(final Object key, final Object value)
    {
        this.key = key;
        this.value = value;
    }
}
