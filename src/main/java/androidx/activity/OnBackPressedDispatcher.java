package androidx.activity;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayDeque;
import java.util.Iterator;

import unnamed.CallbackEntry;
import unnamed.FragmentRegistry;
import unnamed.LifecycleState;
import unnamed.LifecycleTracker;

/**
 * Back dispatcher: callbacks are tried newest first from the deque, and the fallback runs only when
 * none of them is enabled.
 */
public final class OnBackPressedDispatcher {
    public final ArrayDeque callbacks = new ArrayDeque<>();
    public final Runnable fallback;

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    /**
     * Callbacks for an owner that is already DESTROYED are dropped without notice. Otherwise a
     * lifecycle cancellable is added to the callback's list.
     */
    public final void addCallback(LifecycleOwner owner, CallbackEntry callback) {
        LifecycleTracker lifecycle = owner.getLifecycle();
        if (lifecycle.state == LifecycleState.DESTROYED) {
            return;
        }
        LifecycleOnBackPressedCancellable cancellable = new LifecycleOnBackPressedCancellable(this,
                lifecycle, callback);
        callback.cancellables.add(cancellable);
    }

    /** Hands the back press to the newest enabled callback, or runs the fallback when none is enabled. */
    public final void onBackPressed() {
        Iterator iterator = callbacks.descendingIterator();
        while (iterator.hasNext()) {
            CallbackEntry callback = (CallbackEntry) iterator.next();
            if (callback.enabled) {
                FragmentRegistry manager = callback.manager;
                // Pending operations are flushed first so the enabled check below sees their
                // result.
                manager.flushPending(true);
                if (manager.backCallback.enabled) {
                    manager.handleBack();
                    return;
                }
                // If the manager's own callback is disabled, the press goes to the manager's
                // dispatcher, not to the fallback.
                manager.dispatcher.onBackPressed();
                return;
            }
        }
        fallback.run();
    }
}
