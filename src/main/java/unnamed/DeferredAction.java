package unnamed;

import com.ixlezo.accessimind.settings.BasePreferenceFragment;
import com.ixlezo.accessimindreader.R;

import java.util.function.Consumer;

public final class DeferredAction implements Runnable, Consumer {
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
    /** The saved focus point of kind 1 (Go to point), built with (presenter, 1, point). */
    public Fingerprint point;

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

    public DeferredAction(FocusToolsController presenter, int kind, Fingerprint point) {
        this(kind, presenter);
        this.point = point;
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

    /**
     * Kind 1 takes the focus scan of Go to point: the one item of the screen that the saved point
     * describes gets the reader's focus; with no such item the focus tools are unavailable.
     */
    @Override // java.util.function.Consumer
    public final void accept(Object value) {
        FocusScanner scanner = (FocusScanner) value;
        FocusToolsController presenter = (FocusToolsController) this.arg;
        int index = scanner == null ? -1 : scanner.findMatch(this.point);
        if (index < 0 || !presenter.host.service.setAccessibilityFocus(scanner.nodes.get(index).info)) {
            presenter.showStringResource(R.string.focus_tools_unavailable);
        }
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
