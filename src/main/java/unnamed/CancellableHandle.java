package unnamed;

/**
 * Undoes one registration.
 */
public interface CancellableHandle
{
    void cancel();
}
