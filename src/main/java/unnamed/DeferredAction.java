package unnamed;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final HostActivity target;

    public DeferredAction(HostActivity hostActivity, int i) {
        this.kind = i;
        this.target = hostActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 refreshes the menu; any other kind runs back handling.
        switch (this.kind) {
            case 0:
                this.target.invalidateMenu();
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
