/*
 * Gives empty onStart and onStop bodies so subclasses override only the callbacks they need.
 */
package unnamed;

public abstract class NoOpListener implements LifecycleListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
