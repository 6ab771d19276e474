/*
 * An activation claimed off the main thread and posted to it (kind 5). It runs only while the
 * navigator still shows the state it was claimed in (same stateVersion and control name), and then
 * activates the active selection, or else the first available action of that name.
 */
package unnamed;

public final class ProximityRouteRunnable implements Runnable {
    public final ReadingControlNavigator navigator;
    public final long stateVersion;
    public final String controlName;
    public final int kind;

    public ProximityRouteRunnable(ReadingControlNavigator navigator, long stateVersion, String controlName, int kind) {
        this.navigator = navigator;
        this.stateVersion = stateVersion;
        this.controlName = controlName;
        this.kind = kind;
    }

    @Override
    public void run() {
        ReadingControlNavigator navigator = this.navigator;
        // A selection that changed after the claim makes this activation stale.
        if (navigator.stateVersion != stateVersion || !controlName.equals(navigator.currentControlName)) return;
        if (navigator.hasActiveControl()) {
            navigator.onControlActivated(navigator.activeSelection);
            return;
        }
        for (ReadingAction action : navigator.findControls(controlName)) {
            if (controlName.equals(action.getKey()) && ReadingControlNavigator.isControlAvailable(action)) {
                navigator.onControlActivated(action);
                return;
            }
        }
    }
}
