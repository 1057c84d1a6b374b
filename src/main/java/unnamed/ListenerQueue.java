package unnamed;

import java.util.ArrayDeque;

/**
 * The completion listeners of a task, oldest first; each is handed the task once it is complete.
 */
public final class ListenerQueue
{
    private final ArrayDeque listeners = new ArrayDeque();

    public final void enqueue(final TaskRunnable2 listener)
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
        TaskRunnable2 listener;
        while (true)
        {
            synchronized (this.listeners)
            {
                listener = (TaskRunnable2) this.listeners.poll();
            }
            if (listener == null)
            {
                return;
            }
            listener.onComplete(task);
        }
    }
}
