package unnamed;

/**
 * Told when a node is removed from the NodeList it walks.
 */
public interface NodeListener
{
    void onNodeRemoved(ListNode node);
}
