/*
 * The dictation controller of the reader host that is running now, or null. ReaderHost sets it
 * while its session is active and clears it when the session is torn down.
 */
package unnamed;

public abstract class DictationHolder {
    public static volatile VoiceDictationController active;
}
