package unnamed;

import java.util.ArrayDeque;

/**
 * The completion listeners of a task, oldest first; each is handed the task once it is complete.
 */
public final class ListenerQueue
{
    private final ArrayDeque listeners = new ArrayDeque();

    public final void enqueue(final QueuedCompletionListener listener)
    {
        synchronized (this.listeners)
        {
            this.listeners.add(listener);
        }
    }

    /** Hands the task to the queued listeners; while it is not complete they keep waiting. */
    public final void flush(final CompletableTask task)
    {
        synchronized (task.lock)
        {
            if (!task.complete)
            {
                return;
            }
        }
        QueuedCompletionListener listener;
        while (true)
        {
            synchronized (this.listeners)
            {
                listener = (QueuedCompletionListener) this.listeners.poll();
            }
            if (listener == null)
            {
                return;
            }
            listener.onComplete(task);
        }
    }
}
