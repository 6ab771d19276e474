package unnamed;

/**
 * Options for one spoken announcement: queue mode, feedback flags, utterance group and the
 * callback run once the utterance has been spoken. Built with obtain() and filled by the caller.
 */
public final class SpeechOptions {
    public int queueMode;
    public int flags;
    public int group;
    public CompletionCallback completedAction;

    public static SpeechOptions obtain() {
        return new SpeechOptions();
    }
}
