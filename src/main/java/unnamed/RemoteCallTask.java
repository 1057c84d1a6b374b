/*
 * Runs one remote call and reports its outcome on a TaskCompletionHelper. runSafely passes the
 * live connection to the callback held in the call spec. The callback must complete the helper
 * itself; the catch blocks turn RemoteException into a Status-based ApiException and report other
 * runtime errors directly. The spec also supplies the required features and the auto-resolve flag
 * that the caller checks before running.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class RemoteCallTask extends TaskApiCall {
    public final RemoteCallSpec client;
    public final TaskCompletionHelper helper;
    public final Marker executor;

    public RemoteCallTask(int type, RemoteCallSpec client, TaskCompletionHelper helper, Marker executor) {
        super(type);
        this.helper = helper;
        this.client = client;
        this.executor = executor;
        // Type 2 calls may not ask for automatic resolution of missing features; the failure is
        // logged and `throw null` raises a NullPointerException, so no such task is built.
        if(type == 2 && client.autoResolveMissingFeatures) {
            Logger.fail("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
            throw null;
        }
    }

    @Override
    public final void deliverStatus(Status status) {
        // Fails with NullPointerException when no executor was given, before anything is set on
        // the helper.
        this.executor.getClass();
        ApiException exception;
        // A non-null d selects ResolvableApiException, otherwise ApiException.
        if(status.d != null) {
            exception = new ResolvableApiException(status);
        }
        else {
            exception = new ApiException(status);
        }

        this.helper.trySetException(exception);
    }

    @Override
    public final void fail(Exception e) {
        this.helper.trySetException(e);
    }

    @Override
    public final void runSafely(ApiRequest request) {
        TaskCompletionHelper completion = this.helper;
        try {
            // The callback is reached through two levels: client.callback is itself a
            // RemoteCallSpec, and that spec's callback is the ServiceCallback.
            Object target = this.client.callback;
            DisconnectableClient connection = request.client;
            ((ServiceCallback)((RemoteCallSpec)target).callback).accept(connection, completion);
            return;
        }
        catch(DeadObjectException e) {
            // Rethrown unchecked, since this method declares no checked exceptions
            throw sneakyThrow(e);
        }
        catch(RemoteException e) {
            // A RemoteException becomes a Status and goes through deliverStatus, so the caller
            // gets an ApiException, or a ResolvableApiException when the status has d set.
            this.deliverStatus(BaseApiCall.toStatus(e));
            return;
        }
        catch(RuntimeException e) {
            // Any other runtime failure is set on the task as it stands, with no Status wrapping.
            completion.trySetException(e);
            return;
        }
    }

    @Override
    public final void handleResult(MultiHelper tracker, boolean flag) {
        // Records the helper in the tracker with the given flag. It then queues a listener that
        // runs on the main-thread executor once the task completes. flush runs it at once if the
        // task is already done.
        tracker.trackedTasks.put(this.helper, flag);
        CompletableTask task = this.helper.task;
        MultiHelper listener = new MultiHelper(tracker, this.helper, ((byte)3));
        HandlerExecutor mainExecutor = TaskExecutors.mainThreadExecutor;
        QueuedCompletionListener runnable = new QueuedCompletionListener(mainExecutor, listener);
        task.listenerQueue.enqueue(runnable);
        task.listenerQueue.flush(task);
    }

    @Override
    public final boolean shouldAutoResolve(ApiRequest request) {
        return this.client.autoResolveMissingFeatures;
    }

    @Override
    public final Feature[] getRequiredFeatures(ApiRequest request) {
        return this.client.features;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
