package unnamed;

public final class ObjectWrapper
    implements
    SavedStateProvider {

  /**
   * The argument is ignored, so instances hold no state of their own.
   */
  public ObjectWrapper(Object object) {
    // Do nothing
  }
}
