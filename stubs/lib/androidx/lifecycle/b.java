package androidx.lifecycle;

import unnamed.ActiveStateObserver;

/**
 * Stand-in for androidx lifecycle's LiveData under its obfuscated name androidx.lifecycle.b, with
 * just the members the code uses: the count of active observers (c), the flag set while that
 * count is being changed (d), and c(observer), the dispatch to one observer.
 */
public abstract class b
{
    public int c;

    public boolean d;

    /**
     * Dispatches to one observer. An active observer that should no longer be active is moved to
     * inactive; this stand-in holds no value to hand out.
     */
    public void c(final ActiveStateObserver observer)
    {
        if (observer.active && !observer.shouldBeActive())
        {
            observer.activeStateChanged(false);
        }
    }
}
