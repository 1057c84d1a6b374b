package androidx.activity;

import androidx.lifecycle.LifecycleOwner;

import unnamed.HostActivity;
import unnamed.LifecycleEvent;
import unnamed.LifecycleEventCallback;

/**
 * Lifecycle observer of an activity: at its first event the activity's model store is made.
 */
public final class ComponentActivity$5 implements LifecycleEventCallback
{
    public final HostActivity host;

    public ComponentActivity$5(final HostActivity host)
    {
        this.host = host;
    }

    @Override
    public final void onStateChanged(final LifecycleOwner owner, final LifecycleEvent event)
    {
        ((a) this.host).f();
    }
}
