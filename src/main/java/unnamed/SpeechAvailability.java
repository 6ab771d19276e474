package unnamed;

/**
 * A speech input feature that a command can toggle: VoiceDictationController is one.
 */
public interface SpeechAvailability {
    /** Starts the feature, or stops it when active; false when it could not start. */
    boolean toggle();

    boolean isActive();

    /** True when active or when toggle would find something to start on. */
    boolean canStart();
}
