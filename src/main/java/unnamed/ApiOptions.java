package unnamed;

/**
 * Interface fields are implicitly static final, so DEFAULT is created once, when the interface
 * initializes.
 */
public interface ApiOptions {

    /** Shared default instance. */
    public static final SingletonMarker DEFAULT = new SingletonMarker();
}
