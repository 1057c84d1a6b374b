package unnamed;

/**
 * Marker instances compared by identity: applicationKey is the extras key of the Application,
 * UNINITIALIZED the value of a lazy value before its first read, and a scheduler keeps one as its
 * dispatcher.
 */
public final class MainThreadExecutor
{
    public static final MainThreadExecutor applicationKey = new MainThreadExecutor();

    public static final MainThreadExecutor UNINITIALIZED = new MainThreadExecutor();
}
