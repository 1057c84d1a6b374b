package unnamed;

import androidx.lifecycle.LifecycleOwner;

/**
 * Observer of a lifecycle: told each event the owner goes through.
 */
public interface LifecycleEventCallback
{
    void onStateChanged(LifecycleOwner owner, LifecycleEvent event);
}
