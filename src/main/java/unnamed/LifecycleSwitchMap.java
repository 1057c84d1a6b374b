/*
 * Lookup table that turns a LifecycleEvent ordinal into the case label 1 to 7 used by a switch
 * over events. Ordinals that are never set stay 0. Each assignment catches NoSuchFieldError, so if
 * a constant is missing at run time the table still initializes and that event maps to 0. Example:
 * ON_RESUME maps to 3.
 */
package unnamed;

public abstract class LifecycleSwitchMap {
    // Maps each lifecycle event's ordinal to its switch case index.
    public static final int[] eventIndex = new int[LifecycleEvent.values().length];

    static {
        try {
            // The array is sized by values().length, so every ordinal fits in it.
            eventIndex[LifecycleEvent.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            eventIndex[LifecycleEvent.ON_START.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            eventIndex[LifecycleEvent.ON_RESUME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            eventIndex[LifecycleEvent.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            eventIndex[LifecycleEvent.ON_STOP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            eventIndex[LifecycleEvent.ON_DESTROY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            eventIndex[LifecycleEvent.ON_ANY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
