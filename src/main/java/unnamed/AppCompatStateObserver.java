/*
 * When the observed component is created, consumes the restored state saved under
 * "androidx:appcompat" between the host delegate's prepare and finish calls.
 */
package unnamed;

public final class AppCompatStateObserver implements LifecycleListener {
    public final ActivityHost host;

    public AppCompatStateObserver(ActivityHost activityHost) {
        this.host = activityHost;
    }

    @Override
    public final void onCreate(ComponentSource componentSource) {
        ActivityHost activityHost = this.host;
        ActivityDelegate delegate = activityHost.getDelegate();
        delegate.prepare();
        activityHost.getSavedStateRegistry().consumeRestoredState("androidx:appcompat");
        delegate.finish();
    }
}
