package unnamed;

/**
 * The task a TaskCompletionHelper completes: complete once, with a result or an exception, under
 * lock; its listeners then run.
 */
public final class CompletableTask extends TaskBase
{
    public final Object lock = new Object();

    public boolean complete;

    public Object result;

    public Exception exception;

    public final ListenerQueue listenerQueue = new ListenerQueue();

    /** Throws IllegalStateException when the task is already complete. */
    public final void checkNotComplete()
    {
        if (this.complete)
        {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
