/*
 * One application gesture binding: in the app with packageName, the gesture named gesture runs
 * action, a reader action id or a "plugin:" id.
 */
package unnamed;

public final class GestureEntry {
    public final String packageName;
    public final String gesture;
    public final String action;

    public GestureEntry(String packageName, String gesture, String action) {
        this.packageName = packageName;
        this.gesture = gesture;
        this.action = action;
    }
}
