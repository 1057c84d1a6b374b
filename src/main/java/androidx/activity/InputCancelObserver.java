/*
 * Registered in ComponentActivity's constructor on that activity's own lifecycle; every event
 * except ON_STOP is ignored.
 */
package androidx.activity;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.lifecycle.LifecycleOwner;

import unnamed.HostActivity;
import unnamed.LifecycleEvent;
import unnamed.LifecycleEventCallback;

/**
 * Lifecycle observer of an activity: when it stops, input events still pending on its window are
 * cancelled.
 */
public final class InputCancelObserver implements LifecycleEventCallback
{
    public final HostActivity host;

    public InputCancelObserver(final HostActivity host)
    {
        this.host = host;
    }

    @Override
    public final void onStateChanged(final LifecycleOwner owner, final LifecycleEvent event)
    {
        if (event == LifecycleEvent.ON_STOP)
        {
            final Window window = ((Activity) this.host).getWindow();
            // peekDecorView returns the decor only if it was already built and never creates one,
            // so for a window without a decor, or a null window, nothing is cancelled.
            final View decor = window != null ? window.peekDecorView() : null;
            if (decor != null)
            {
                decor.cancelPendingInputEvents();
            }
        }
    }
}
