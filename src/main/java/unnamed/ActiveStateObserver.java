/*
 * Tracks whether a single observer is active for a holder of type androidx.lifecycle.b and keeps
 * the holder's field c in step with that state. activeStateChanged changes c by one only on a real
 * change of state, using the holder's flag d to keep the settling loop from running twice at once.
 * On becoming active it passes itself to the holder's c method. version starts at -1; subclasses
 * can override shouldBeActive and onInactive.
 */
package unnamed;

public abstract class ActiveStateObserver {
    public final TargetCallback observer;
    public boolean active;
    public int version;
    public final androidx.lifecycle.b liveData;

    public ActiveStateObserver(androidx.lifecycle.b liveData, TargetCallback observer) {
        this.liveData = liveData;
        this.version = -1;
        this.observer = observer;
    }

    public final void activeStateChanged(boolean newActive) {
        // A call with the current state does nothing, so c moves by at most one per real
        // transition, for example 0 to 1 when the observer first becomes active.
        if (newActive != this.active) {
            this.active = newActive;
            int delta = newActive ? 1 : -1;
            androidx.lifecycle.b data = this.liveData;
            int previousCount = data.c;
            data.c = delta + previousCount;
            // d is set for the length of the loop, so a call that arrives while it runs only
            // updates c and leaves the loop to the outer call.
            if (!data.d) {
                data.d = true;
                // Repeat until the active count stops changing.
                while (true) {
                    int currentCount;
                    try {
                        currentCount = data.c;
                    } catch (Throwable th) {
                        // The flag is cleared before the exception is rethrown, so later calls can
                        // still enter the loop.
                        data.d = false;
                        throw th;
                    }
                    if (previousCount == currentCount) {
                        data.d = false;
                        break;
                    }
                    previousCount = currentCount;
                }
            }
            // Only a change to active hands this observer to the holder; a change to inactive does
            // not.
            if (this.active) {
                data.c(this);
            }
        }
    }

    public void onInactive() {
    }

    public boolean shouldBeActive() {
        return true;
    }
}
