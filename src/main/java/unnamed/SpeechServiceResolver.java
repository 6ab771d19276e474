package unnamed;

/**
 * Where the keyboard settings find the speech session: while one runs, its language is read from
 * and written to the session's preferences instead of the keyboard's own.
 */
public final class SpeechServiceResolver {
    /** The running speech session, or null. */
    public static volatile SpeechRecognizerHolder holder;

    private SpeechServiceResolver() {
    }
}
