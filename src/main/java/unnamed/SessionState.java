package unnamed;

/** State of a braille display session: the token of the session in progress, or null. */
public final class SessionState {
    public Object token;
}
