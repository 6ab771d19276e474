/*
 * What the reader tells the braille keyboard: its speech and gestures are suspended while braille
 * input takes over, and resumed when it starts again. The keyboard's BrailleImeReaderListener
 * receives these; the reader holds it in BrailleHostController.readerListener.
 */
package unnamed;

public interface BrailleImeForReader {
    void onReaderSuspended();

    void onReaderResumed();

    /** Whether the keyboard now shows its input view. */
    boolean isInputViewShown();
}
