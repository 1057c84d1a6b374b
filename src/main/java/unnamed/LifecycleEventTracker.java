/*
 * Forwards each lifecycle event to one observer. During the callback, currentState holds the lower
 * of the old and target states; afterwards it holds the target.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

public final class LifecycleEventTracker {
    public LifecycleState currentState;
    public LifecycleEventCallback observer;

    public final void dispatchEvent(LifecycleOwner lifecycleOwner, LifecycleEvent lifecycleEvent) {
        LifecycleState target = lifecycleEvent.getTargetState();
        this.currentState = target.compareTo(this.currentState) < 0 ? target : this.currentState;
        this.observer.onStateChanged(lifecycleOwner, lifecycleEvent);
        this.currentState = target;
    }
}
