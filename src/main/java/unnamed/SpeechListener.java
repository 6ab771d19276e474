package unnamed;

/**
 * A voice input source the keyboard can hand dictation to: isChecked reports whether it is
 * listening now, toggle starts or stops it and reports whether it is listening afterwards.
 */
public interface SpeechListener {
    boolean isChecked();

    boolean toggle();
}
