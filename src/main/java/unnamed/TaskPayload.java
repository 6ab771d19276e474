package unnamed;

/**
 * What a spell-check or dictionary-load task works on: the text to check, the
 * TextServicesManager that opens the session, and the holder that receives the result
 * (a SpellCheckerSessionListener, or the dictionary PulseHolder).
 */
public final class TaskPayload {
    public CharSequence text;
    public Object manager;
    public Object holder;
}
