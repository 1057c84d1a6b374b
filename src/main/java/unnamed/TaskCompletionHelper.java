package unnamed;

/**
 * Completes a task with a result or an exception.
 */
public final class TaskCompletionHelper {
    /**
     * Each helper completes its own task once.
     */
    public final CompletableTask task = new CompletableTask();

    /**
     * Completes the task with the given status exception.
     */
    public final void setException(ApiException exception) {
        CompletableTask task = this.task;
        Object lock = task.lock;
        // complete and the value are set under one lock, so no reader sees one without the other.
        synchronized(lock) {
            task.checkNotComplete();
            task.complete = true;
            task.exception = exception;
        }
        // Listeners are flushed outside the lock, so they never run while it is held.
        task.listenerQueue.flush(task);
    }

    /**
     * Completes the task with the given result.
     */
    public final void setResult(Object result) {
        CompletableTask task = this.task;
        Object lock = task.lock;
        synchronized(lock) {
            task.checkNotComplete();
            task.complete = true;
            task.result = result;
        }
        task.listenerQueue.flush(task);
    }

    /**
     * Completes the task with a non-null exception; does nothing if the task is already complete.
     */
    public final void trySetException(Exception exception) {
        // The null check comes before the lock, so a null exception fails without touching the
        // task.
        CompletableTask task = this.task;
        Checks.checkNotNull("Exception must not be null", exception);
        Object lock = task.lock;
        synchronized(lock) {
            // A task that is already complete is left as is, and no flush happens.
            if(task.complete) {
                return;
            }
            task.complete = true;
            task.exception = exception;
        }
        task.listenerQueue.flush(task);
    }
}
