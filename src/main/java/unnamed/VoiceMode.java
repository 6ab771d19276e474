/*
 * One voice mode of the camera screen (ask a question, find an object): its title and the
 * preference key that shows or hides it.
 */
package unnamed;

public final class VoiceMode {
    public final int titleRes;
    public final String visibilityKey;

    public VoiceMode(int titleRes, String visibilityKey) {
        this.titleRes = titleRes;
        this.visibilityKey = visibilityKey;
    }
}
