package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * A fragment manager: its fragments by who, the launches waiting for a result (oldest first), the
 * operations waiting to run, its back stack, and the back callback it keeps in its back
 * dispatcher, enabled while the back stack holds entries.
 */
public final class FragmentRegistry
{
    public final FragmentStore store = new FragmentStore();

    public final ArrayDeque pendingLaunches = new ArrayDeque();

    public final ArrayList pendingActions = new ArrayList();

    public final ArrayList backStack = new ArrayList();

    public final CallbackEntry backCallback = new CallbackEntry();

    public androidx.activity.OnBackPressedDispatcher dispatcher;

    /** Runs the waiting operations in order; the back callback then follows the back stack. */
    public final void flushPending(final boolean allowStateLoss)
    {
        while (!this.pendingActions.isEmpty())
        {
            ((Runnable) this.pendingActions.remove(0)).run();
        }
        this.backCallback.enabled = !this.backStack.isEmpty();
    }

    /** Pops the newest back-stack entry. */
    public final void handleBack()
    {
        this.backStack.remove(this.backStack.size() - 1);
        this.backCallback.enabled = !this.backStack.isEmpty();
    }
}
