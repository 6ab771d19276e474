/*
 * Cancellable that detaches one back callback from the dispatcher. It drops the callback from the
 * dispatcher's b queue and cancels the callback if the dispatcher's c field holds it. It then
 * removes itself from the callback's cancellables, and fires and clears the callback's
 * enabledChangedCallback.
 */
package unnamed;

public final class BackCallbackCancellable implements Cancellable {
    public final androidx.activity.a dispatcher;
    public final BackCallback onBackPressedCallback;

    public BackCallbackCancellable(androidx.activity.a dispatcher, BackCallback onBackPressedCallback) {
        onBackPressedCallback.getClass();
        this.dispatcher = dispatcher;
        this.onBackPressedCallback = onBackPressedCallback;
    }

    @Override
    public final void cancel() {
        androidx.activity.a dispatcher = this.dispatcher;
        CallbackQueue callbacks = dispatcher.b;
        BackCallback callback = this.onBackPressedCallback;
        callbacks.remove(callback);
        // c is reset to null only when it held this callback, so a different callback stored there
        // is left alone.
        if (Checks.areEqual(dispatcher.c, callback)) {
            callback.handleBackCancelled();
            dispatcher.c = null;
        }
        callback.getClass();
        callback.cancellables.remove(this);
        EnabledCallback listener = callback.enabledChangedCallback;
        if (listener != null) {
            listener.invoke();
        }
        callback.enabledChangedCallback = null;
    }
}
