/*
 * Gives empty bodies for five ChangeListener callbacks so subclasses override only the ones they
 * need.
 */
package unnamed;

public abstract class NoOpListener implements ChangeListener {
    @Override
    public void onUpdated(ChangeEvent changeEvent) {
    }

    @Override
    public void onRemoved(ChangeEvent changeEvent) {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onStarted(ChangeEvent changeEvent) {
    }

    @Override
    public void onPaused() {
    }
}
