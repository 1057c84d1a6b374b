/*
 * Static tables that turn enum positions into small case numbers for switch statements. eventCases
 * is indexed by each LifecycleEvent ordinal, while stateCases uses fixed positions in
 * LifecycleState. Entries start at 1, and any slot left unset stays 0. Each assignment is wrapped
 * in a try, so a missing enum constant, which throws NoSuchFieldError, skips only that one entry.
 */
package unnamed;

/**
 * Ordinal lookup tables for switches over the lifecycle enums.
 */
public abstract class LifecycleEventMaps {
  public static final int[] eventCases = new int[LifecycleEvent.values().length];
  public static final int[] stateCases;

  static {
    try {
      eventCases[LifecycleEvent.ON_CREATE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      eventCases[LifecycleEvent.ON_STOP.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      eventCases[LifecycleEvent.ON_START.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      eventCases[LifecycleEvent.ON_PAUSE.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      eventCases[LifecycleEvent.ON_RESUME.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      eventCases[LifecycleEvent.ON_DESTROY.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
    }
    try {
      eventCases[LifecycleEvent.ON_ANY.ordinal()] = 7;
    } catch (NoSuchFieldError e) {
    }
    // stateCases is written at positions 0 to 4, so LifecycleState needs at least five constants
    // for this initializer to finish.
    stateCases = new int[LifecycleState.values().length];
    try {
      stateCases[2] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      stateCases[3] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      stateCases[4] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      stateCases[0] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      stateCases[1] = 5;
    } catch (NoSuchFieldError e) {
    }
  }
}
