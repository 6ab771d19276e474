/*
 * One gesture assignment read from a gesture backup file: app is a package name or a launcher
 * label, gesture the gesture name, action a reader action id or its title, and noAction is set
 * when the record carries no action.
 */
package unnamed;

public final class GestureRecord {
    public final String app;
    public final String gesture;
    public final String action;
    public final boolean noAction;

    public GestureRecord(String app, String gesture, String action, boolean noAction) {
        this.app = app;
        this.gesture = gesture;
        this.action = action;
        this.noAction = noAction;
    }
}
