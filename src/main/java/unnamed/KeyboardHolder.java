/*
 * The keyboard session of the reader host that is running now, or null. ReaderHost sets it when
 * it starts and clears it when it stops; the IME reads it for AI, translation and dictation.
 */
package unnamed;

public abstract class KeyboardHolder {
    public static volatile KeyboardSession active;
}
