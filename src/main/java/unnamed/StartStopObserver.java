/*
 * Sets allowRestore on the registry to true on ON_START and to false on ON_STOP, so it stays true
 * only between those two events. Every other event leaves the flag as it is.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

// lifecycle callback that allows restoring only between start and stop.
public final class StartStopObserver implements LifecycleEventCallback {
    public final SavedStateRegistry tracker;

    public StartStopObserver(SavedStateRegistry tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, LifecycleEvent event) {
        if (event == LifecycleEvent.ON_START) {
            this.tracker.allowRestore = true;
        } else if (event == LifecycleEvent.ON_STOP) {
            this.tracker.allowRestore = false;
        }
    }
}
