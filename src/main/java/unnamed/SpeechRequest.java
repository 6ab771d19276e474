/*
 * Options of one speech request to the reader host: the message type, the speech flags (0x1 queue
 * after the current speech, 0x2 keep out of the speech history, 0x8 speak even when feedback is
 * held back), the utterance group, and the callback told the outcome.
 */
package unnamed;

public final class SpeechRequest {
    public int type;
    public int flags;
    public String group;
    public ProgressCallback progress;

    public static SpeechRequest obtain() {
        return new SpeechRequest();
    }
}
