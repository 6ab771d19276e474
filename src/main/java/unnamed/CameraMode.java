/*
 * One recognition mode of the camera screen: its action id (the mode number the camera screen
 * and voice commands use), its title and the preference key that shows or hides it.
 */
package unnamed;

public final class CameraMode {
    public final int action;
    public final int titleRes;
    public final String visibilityKey;

    public CameraMode(int action, int titleRes, String visibilityKey) {
        this.action = action;
        this.titleRes = titleRes;
        this.visibilityKey = visibilityKey;
    }
}
