/*
 * Cancels a registered back-press callback by unlinking it both ways: from the dispatcher's
 * callback list and from the entry's own list of cancellables.
 */
package unnamed;

public final class BackCallbackCancellable implements CancellableHandle {

    public final androidx.activity.OnBackPressedDispatcher dispatcher;

    public final CallbackEntry callback;

    public BackCallbackCancellable(androidx.activity.OnBackPressedDispatcher dispatcher, CallbackEntry callback) {
        this.dispatcher = dispatcher;
        this.callback = callback;
    }

    @Override
    public final void cancel() {
        androidx.activity.OnBackPressedDispatcher dispatcher = this.dispatcher;
        CallbackEntry callback = this.callback;
        dispatcher.callbacks.remove(callback);
        // Dropping this handle from the entry means the entry no longer holds it once it is
        // cancelled.
        callback.cancellables.remove(this);
    }
}
