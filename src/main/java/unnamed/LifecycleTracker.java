package unnamed;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

/**
 * The lifecycle of one owner: its current state and its observers, each wrapped with the state it
 * has seen.
 */
public final class LifecycleTracker
{
    public final LifecycleOwner owner;

    public LifecycleState state = LifecycleState.INITIALIZED;

    public final ArrayList observers = new ArrayList();

    public LifecycleTracker(final LifecycleOwner owner)
    {
        this.owner = owner;
    }

    /**
     * Adds an observer in registration order. It starts at INITIALIZED, or at DESTROYED once the
     * lifecycle is destroyed.
     */
    public final void addObserver(final LifecycleEventCallback observer)
    {
        final LifecycleEventTracker tracker = new LifecycleEventTracker();
        tracker.currentState = this.state == LifecycleState.DESTROYED ? LifecycleState.DESTROYED : LifecycleState.INITIALIZED;
        tracker.observer = observer;
        this.observers.add(tracker);
    }
}
