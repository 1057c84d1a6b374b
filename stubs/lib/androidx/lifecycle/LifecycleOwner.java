package androidx.lifecycle;

import unnamed.LifecycleTracker;

/**
 * Stand-in for androidx.lifecycle.LifecycleOwner (androidx lifecycle), with just the member the
 * code calls: its lifecycle.
 */
public interface LifecycleOwner
{
    LifecycleTracker getLifecycle();
}
