package unnamed;

import com.ixlezo.accessimind.settings.BasePreferenceFragment;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final HostActivity target;
    /** Receiver of the kinds built with (kind, arg); null for the HostActivity kinds. */
    public final Object arg;

    public DeferredAction(HostActivity hostActivity, int i) {
        this.kind = i;
        this.target = hostActivity;
        this.arg = null;
    }

    public DeferredAction(int kind, Object arg) {
        this.kind = kind;
        this.target = null;
        this.arg = arg;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 refreshes the menu; any other kind runs back handling.
        switch (this.kind) {
            case 0:
                this.target.invalidateMenu();
                return;
            case 11:
                // Posted by BasePreferenceFragment.onResume.
                BasePreferenceFragment.invokeOnResume((BasePreferenceFragment) this.arg);
                return;
            default:
                try {
                    // Runs the superclass back handling, not the activity's own override.
                    BaseActivity.access$onBackPressed$s1027565324(this.target);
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
