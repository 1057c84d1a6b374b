/*
 * Callback whose target is read as a different type by each interface method. onIntentSenderResult
 * treats the target as a FragmentRegistry and delivers a result to the matching fragment. onResult
 * treats it as a Play services client and reacts to the status. accept uses kind to build and send
 * one of two binder transactions. The first constructor stores only parcelableBase as the target.
 */
package unnamed;

import android.os.Parcel;
import android.util.Log;

public final class TargetCallback implements ResultCallback<AuthResult>, BinderCall, ServiceCallback {
    public final Object target;
    public final byte kind;

    public TargetCallback(ResultContract contract, ParcelableBase parcelableBase, byte kind) {
        this.kind = kind;
        this.target = parcelableBase;
    }

    public TargetCallback(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onIntentSenderResult(Object obj) {
        ResultData outcome = (ResultData) obj;
        FragmentRegistry registry = (FragmentRegistry) this.target;
        // Results are matched to launches in first-in, first-out order. An empty queue yields
        // null, and the result is logged and dropped.
        PendingLaunch launch = (PendingLaunch) registry.pendingLaunches.pollFirst();
        if (launch == null) {
            Log.w("FragmentManager", "No IntentSenders were started for " + this);
            return;
        }
        String who = launch.who;
        int requestCode = launch.requestCode;
        // The fragment is looked up by its who id. If that fragment no longer exists, the result
        // is logged and dropped.
        FragmentNode fragment = registry.store.findByWho(who);
        if (fragment == null) {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who);
            return;
        }
        fragment.deliverResult(requestCode, outcome.resultCode, outcome.data);
    }

    @Override
    public void onResult(AuthResult status) {
        // An errorCode of 0 counts as success. On failure, client.o, if set, must hold a
        // FailureHandler as its target.
        boolean success = status.errorCode == 0;
        com.google.android.gms.common.internal.a client = (com.google.android.gms.common.internal.a) this.target;
        if (success) {
            client.l(null, client.w);
            return;
        }
        TargetCallback failureDispatcher = client.o;
        if (failureDispatcher != null) {
            ((FailureHandler) failureDispatcher.target).handleFailure(status);
        }
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // Binder calls may throw checked exceptions; they are rethrown unchanged.
        try {
            // Kind 4 sends a save request through proxy.transact with code 2. Every other kind
            // writes an interface token and sends an auth request with code 1, then checks the
            // reply.
            switch (this.kind) {
                case 4: {
                    com.google.android.gms.common.internal.a client = (CredentialSavingClient) obj;
                    TaskCompletionHelper taskSource = (TaskCompletionHelper) obj2;
                    CompletionCallback callback = new CompletionCallback(taskSource, (byte) 0);
                    BinderProxy proxy = (RemoteBinderProxy) client.q();
                    SaveRequest request = (SaveRequest) this.target;
                    Parcel data = proxy.obtainParcel();
                    int flag = ParcelHelper.initFlag;
                    data.writeStrongBinder(callback);
                    ParcelHelper.writeTyped(data, request);
                    proxy.transact(data, 2);
                    return;
                }
                default: {
                    com.google.android.gms.common.internal.a client = (AuthClient) obj;
                    TaskCompletionHelper taskSource = (TaskCompletionHelper) obj2;
                    CompletionCallback callback = new CompletionCallback(taskSource, (byte) 2);
                    AuthServiceProxy proxy = (AuthServiceProxy) client.q();
                    AuthRequest request = (AuthRequest) this.target;
                    Parcel data = Parcel.obtain();
                    data.writeInterfaceToken(proxy.descriptor);
                    int flag = ParcelHelper.initFlag;
                    data.writeStrongBinder(callback);
                    // Writing 1 before the request follows the AIDL convention that marks a
                    // parcelable as non-null.
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                    Parcel reply = Parcel.obtain();
                    try {
                        proxy.remote.transact(1, data, reply, 0);
                        // readException rethrows any exception that the remote side recorded in
                        // the reply.
                        reply.readException();
                    } finally {
                        // Both parcels are recycled even when transact or readException throws.
                        data.recycle();
                        reply.recycle();
                    }
                    return;
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * At the call site T is inferred as RuntimeException, so the compiler accepts the rethrow. At
     * run time the cast is erased, so the original checked exception propagates unwrapped.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
