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
        ApiException statusException2 = new ApiException(status);
        this.completer.trySetException(statusException2);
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
            TaskCompletionHelper taskCompletionHelper = this.completer;
            Boolean valueOf = Boolean.FALSE;
            CompletableTask taskCompletionSource = taskCompletionHelper.task;
            // The completed check and set share the lock so only the first completion wins.
            // Dispatch runs after the lock is released.
            synchronized (taskCompletionSource.lock) {
                if (taskCompletionSource.complete) {
                    return;
                }
                taskCompletionSource.complete = true;
                taskCompletionSource.result = valueOf;
            }
            taskCompletionSource.listenerQueue.flush(taskCompletionSource);
            return;
        }
        Logger.logError();
    }
}
