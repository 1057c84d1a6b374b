package unnamed;

/**
 * Ordinal lookup tables for switches over the lifecycle enums.
 */
public abstract class LifecycleEventMaps {
  /**
   * Maps each LifecycleEvent ordinal to a 1-based case label; ordinals not listed stay 0.
   */
  public static final int[] $SwitchMap$unnamed$LifecycleEvent = new int[LifecycleEvent.values().length];
  public static final int[] $SwitchMap$unnamed$LifecycleState;

  static {
    // NoSuchFieldError is caught so a missing enum constant leaves its slot 0 instead of failing
    // class initialization.
    try {
      $SwitchMap$unnamed$LifecycleEvent[LifecycleEvent.ON_CREATE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$unnamed$LifecycleEvent[LifecycleEvent.ON_STOP.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$unnamed$LifecycleEvent[LifecycleEvent.ON_START.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$unnamed$LifecycleEvent[LifecycleEvent.ON_PAUSE.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$unnamed$LifecycleEvent[LifecycleEvent.ON_RESUME.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$unnamed$LifecycleEvent[LifecycleEvent.ON_DESTROY.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$unnamed$LifecycleEvent[LifecycleEvent.ON_ANY.ordinal()] = 7;
    } catch (NoSuchFieldError e) {
    }
    // State entries use raw indexes 0 to 4 rather than ordinal() lookups, so reordering
    // LifecycleState changes which case each state reaches.
    $SwitchMap$unnamed$LifecycleState = new int[LifecycleState.values().length];
    try {
      $SwitchMap$unnamed$LifecycleState[2] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$unnamed$LifecycleState[3] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$unnamed$LifecycleState[4] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$unnamed$LifecycleState[0] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$unnamed$LifecycleState[1] = 5;
    } catch (NoSuchFieldError e) {
    }
  }
}
