package unnamed;

/**
 * The executor that runs task listeners on the main thread.
 */
public final class TaskExecutors
{
    public static final HandlerExecutor mainThreadExecutor = new HandlerExecutor();
}
