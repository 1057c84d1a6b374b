package androidx.activity;

import androidx.lifecycle.LifecycleOwner;

import unnamed.HostActivity;
import unnamed.LifecycleEvent;
import unnamed.LifecycleEventCallback;

/**
 * Lifecycle observer of an activity: at its first event the activity's model store is made.
 */
public final class ModelStoreCreateObserver implements LifecycleEventCallback
{
    public final HostActivity host;

    public ModelStoreCreateObserver(final HostActivity host)
    {
        this.host = host;
    }

    @Override
    public final void onStateChanged(final LifecycleOwner owner, final LifecycleEvent event)
    {
        ((ComponentActivity) this.host).ensureModelStore();
    }
}
