package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class StatusCompleterCall extends TaskApiCall {

    public final TaskCompletionHelper completer;

    public StatusCompleterCall(TaskCompletionHelper taskCompletionHelper) {
        super(4);
        this.completer = taskCompletionHelper;
    }

    @Override
    public final void deliverStatus(Status status) {
        this.completer.trySetException(new ApiException(status));
    }

    @Override
    public final void fail(Exception exc) {
        this.completer.trySetException(exc);
    }

    @Override
    public final void runSafely(ApiRequest apiRequest) throws DeadObjectException {
        try {
            doExecute(apiRequest);
        } catch (DeadObjectException e) {
            deliverStatus(BaseApiCall.toStatus(e));
            throw e;
        } catch (RemoteException e2) {
            deliverStatus(BaseApiCall.toStatus(e2));
        } catch (RuntimeException e3) {
            this.completer.trySetException(e3);
        }
    }

    public final void doExecute(ApiRequest apiRequest) throws RemoteException {
        // Completes the task with false only when nothing was stored under the null key; otherwise
        // it only logs.
        if (apiRequest.listeners.remove(null) == null) {
            CompletableTask task = this.completer.task;
            // The completed check and set share the lock so only the first completion wins.
            // Dispatch runs after the lock is released.
            synchronized (task.lock) {
                if (task.complete) {
                    return;
                }
                task.complete = true;
                task.result = Boolean.FALSE;
            }
            task.listenerQueue.flush(task);
            return;
        }
        Logger.logError();
    }
}
