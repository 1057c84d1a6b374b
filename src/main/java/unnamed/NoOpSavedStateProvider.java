/*
 * SavedStateProvider whose constructor ignores its argument and keeps no state.
 */
package unnamed;

public final class NoOpSavedStateProvider
    implements
    SavedStateProvider {

  public NoOpSavedStateProvider(Object object) {
    // Do nothing
  }
}
