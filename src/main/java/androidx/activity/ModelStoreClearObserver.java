package androidx.activity;

import androidx.lifecycle.LifecycleOwner;

import unnamed.HostActivity;
import unnamed.LifecycleEvent;
import unnamed.LifecycleEventCallback;
import unnamed.ModelStore;

/**
 * Lifecycle observer of an activity: when it is destroyed for good, not for a configuration
 * change, its view models are dropped.
 */
public final class ModelStoreClearObserver implements LifecycleEventCallback
{
    public final HostActivity host;

    public ModelStoreClearObserver(final HostActivity host)
    {
        this.host = host;
    }

    @Override
    public final void onStateChanged(final LifecycleOwner owner, final LifecycleEvent event)
    {
        final ComponentActivity activity = (ComponentActivity) this.host;
        if (event == LifecycleEvent.ON_DESTROY && !activity.isChangingConfigurations())
        {
            final ModelStore store = activity.modelStore;
            if (store != null)
            {
                store.models.clear();
            }
        }
    }
}
