/*
 * An entry in the speech queue's observer list: the dictation session that pauses while the
 * reader speaks and resumes when it stops.
 */
package unnamed;

public final class SpeechObserver {
    public final VoiceDictationController session;

    public SpeechObserver(VoiceDictationController session) {
        this.session = session;
    }
}
