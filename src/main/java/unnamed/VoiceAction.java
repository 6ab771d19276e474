package unnamed;

/**
 * Starts voice input for the AI panel's prompt.
 */
public final class VoiceAction extends ActionBase {
    public static final VoiceAction INSTANCE = new VoiceAction();
}
