package unnamed;

/**
 * Where the keyboard's voice key sends dictation when an outside voice source is present. active
 * is the source registered now; fallback is the IME's own voice input, used when no source is
 * registered.
 */
public abstract class SpeechBridge {
    public static volatile SpeechListener active;
    public static volatile SpeechListener fallback;

    public static boolean toggle() {
        SpeechListener listener = active != null ? active : fallback;
        return listener != null && listener.toggle();
    }
}
