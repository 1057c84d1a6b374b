package unnamed;

import java.util.concurrent.Executor;

/**
 * A completion listener queued on a task: once the task completes, the listener runs on the
 * executor.
 */
public final class QueuedCompletionListener implements Runnable
{
    public final Executor executor;

    public final MultiHelper listener;

    private CompletableTask task;

    public QueuedCompletionListener(final Executor executor, final MultiHelper listener)
    {
        this.executor = executor;
        this.listener = listener;
    }

    public final void onComplete(final CompletableTask task)
    {
        this.task = task;
        this.executor.execute(this);
    }

    @Override
    public final void run()
    {
        this.listener.onComplete(this.task);
    }
}
