/*
 * The dispatcher's addCallback makes one of these per owner and callback. The constructor
 * subscribes it to the lifecycle, so each start and stop cycle wraps the callback in a fresh
 * BackCallbackCancellable held in current.
 */
package androidx.activity;

import androidx.lifecycle.LifecycleOwner;

import unnamed.BackCallbackCancellable;
import unnamed.CallbackEntry;
import unnamed.CancellableHandle;
import unnamed.LifecycleEvent;
import unnamed.LifecycleEventCallback;
import unnamed.LifecycleTracker;

/**
 * Keeps a back callback in a dispatcher while its owner is started: ON_START adds it, ON_STOP
 * takes it out, and ON_DESTROY or cancel() ends this handle.
 */
public final class LifecycleOnBackPressedCancellable implements CancellableHandle, LifecycleEventCallback
{
    public final OnBackPressedDispatcher dispatcher;

    public final CallbackEntry callback;

    public CancellableHandle current;

    public LifecycleOnBackPressedCancellable(final OnBackPressedDispatcher dispatcher, final LifecycleTracker lifecycle,
            final CallbackEntry callback)
    {
        this.dispatcher = dispatcher;
        this.callback = callback;
        lifecycle.addObserver(this);
    }

    @Override
    public final void onStateChanged(final LifecycleOwner owner, final LifecycleEvent event)
    {
        if (event == LifecycleEvent.ON_START)
        {
            // Each ON_START appends the callback at the deque's tail, so it becomes the newest
            // entry and is tried first by onBackPressed.
            this.dispatcher.callbacks.add(this.callback);
            this.current = new BackCallbackCancellable(this.dispatcher, this.callback);
            this.callback.cancellables.add(this.current);
        } else if (event == LifecycleEvent.ON_STOP)
        {
            if (this.current != null)
            {
                // current is not cleared on stop; it keeps the cancelled handle until the next
                // ON_START replaces it or cancel() nulls it.
                this.current.cancel();
            }
        } else if (event == LifecycleEvent.ON_DESTROY)
        {
            cancel();
        }
    }

    @Override
    public final void cancel()
    {
        // Removes this handle from the callback's cancellables, where addCallback stored it.
        // Clearing current makes a repeated call only repeat that removal.
        this.callback.cancellables.remove(this);
        if (this.current != null)
        {
            this.current.cancel();
            this.current = null;
        }
    }
}
