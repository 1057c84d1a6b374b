/*
 * Holds the restored state Bundle and a linked list of SavedStateProvider entries keyed by string.
 * Restored state can be read only after attached is set; each key's sub-bundle is handed out once
 * and then removed. Providers are appended in registration order, and a second registration for a
 * key is reported through Logger.fail.
 */
package unnamed;

import android.os.Bundle;

public final class SavedStateRegistry {
    public final NodeList providers = new NodeList();
    public boolean attached;
    public boolean allowRestore = true;
    public Bundle savedState;
    public SavedStateRestarterRegistrar restarterRegistrar;
    public boolean restored;

    public final Bundle consumeRestoredStateForKey(String key) {
        // Before attach, the call is reported through Logger.fail and returns null.
        if (this.attached) {
            Bundle state = this.savedState;
            if (state != null) {
                Bundle result = state.getBundle(key);
                Bundle current = this.savedState;
                if (current != null) {
                    // Removing the key makes the state one-shot, so a second call for the same key
                    // returns null.
                    current.remove(key);
                }
                Bundle remaining = this.savedState;
                // Once the last key is consumed, the whole bundle is dropped and later calls
                // return null without a lookup.
                if (remaining == null || remaining.isEmpty()) {
                    this.savedState = null;
                }
                return result;
            }
            return null;
        } else {
            Logger.fail("You can consumeRestoredStateForKey only after super.onCreate of corresponding component");
            return null;
        }
    }

    public final void registerSavedStateProvider(String key, SavedStateProvider provider) {
        NodeList nodeList = this.providers;
        ListNode nodeEntry = nodeList.getEntry(key);
        SavedStateProvider result = null;
        // An existing key keeps its first provider; the new one is not stored.
        if (nodeEntry != null) {
            result = (SavedStateProvider) nodeEntry.value;
        } else {
            ListNode node = new ListNode(key, provider);
            // Appends at the tail: an empty list gets the node as both start and end, otherwise
            // the node is linked after the old end.
            nodeList.size++;
            ListNode last = nodeList.end;
            if (last == null) {
                nodeList.start = node;
                nodeList.end = node;
            } else {
                last.next = node;
                node.previous = last;
                nodeList.end = node;
            }
        }
        if (result != null) {
            Logger.fail("SavedStateProvider with the given key is already registered");
        }
    }
}
