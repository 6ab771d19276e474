package unnamed;

import com.ixlezo.accessimind.settings.BasePreferenceFragment;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final android.app.Activity target;
    /** Receiver of the kinds built with (kind, arg); null for the Activity kinds. */
    public final Object arg;
    /**
     * A speech request ReaderSpeechScheduler holds back: its caller key, when it was queued, the
     * check that its caller still owns it, the speech to run and the completion told when it is
     * dropped. Null (0) for the other kinds.
     */
    public final String key;
    public final long timestamp;
    public final java.util.function.BooleanSupplier ownerIdentity;
    public final Runnable action;
    public final com.ixlezo.accessimindsdk.tts.SpeechCompletion completeOnCancel;

    public DeferredAction(android.app.Activity hostActivity, int i) {
        this.kind = i;
        this.target = hostActivity;
        this.arg = null;
        this.key = null;
        this.timestamp = 0;
        this.ownerIdentity = null;
        this.action = null;
        this.completeOnCancel = null;
    }

    public DeferredAction(int kind, Object arg) {
        this.kind = kind;
        this.target = null;
        this.arg = arg;
        this.key = null;
        this.timestamp = 0;
        this.ownerIdentity = null;
        this.action = null;
        this.completeOnCancel = null;
    }

    public DeferredAction(String key, long timestamp, java.util.function.BooleanSupplier ownerIdentity,
            Runnable action, com.ixlezo.accessimindsdk.tts.SpeechCompletion completeOnCancel) {
        this.kind = -1;
        this.target = null;
        this.arg = null;
        this.key = key;
        this.timestamp = timestamp;
        this.ownerIdentity = ownerIdentity;
        this.action = action;
        this.completeOnCancel = completeOnCancel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.action != null) {
            // A held-back speech runs only while its caller still owns it; otherwise it is dropped
            // with the rejection code 5.
            if (this.ownerIdentity.getAsBoolean()) {
                this.action.run();
            } else if (this.completeOnCancel != null) {
                this.completeOnCancel.complete(5);
            }
            return;
        }
        if (this.target == null) {
            // Built with (kind, arg); only kind 11 has its role here so far.
            if (this.kind == 11) {
                // Posted by BasePreferenceFragment.onResume.
                BasePreferenceFragment.invokeOnResume((BasePreferenceFragment) this.arg);
                return;
            }
            throw new UnsupportedOperationException("DeferredAction kind " + this.kind);
        }
        // Kind 0 refreshes the menu; any other kind runs back handling.
        switch (this.kind) {
            case 0:
                this.target.invalidateOptionsMenu();
                return;
            default:
                try {
                    // Ends as the platform's own back handling does (finishing the activity), not
                    // through the activity's override, which would post this action again.
                    this.target.finishAfterTransition();
                    return;
                } catch (IllegalStateException e) {
                    // Back handling after the state is saved is dropped; other
                    // IllegalStateExceptions are rethrown.
                    if (ArrayUtils.objectsEqual(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw e;
                } catch (NullPointerException e2) {
                    // Also dropped when the fragment host is already gone; matched by exact
                    // message only.
                    if (ArrayUtils.objectsEqual(e2.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        return;
                    }
                    throw e2;
                }
        }
    }
}
