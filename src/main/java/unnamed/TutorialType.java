package unnamed;

/** The braille keyboard tutorial's steps that callers name; NONE means no tutorial is showing. */
public enum TutorialType {
    NONE,
    INTRO,
    ROTATE_ORIENTATION
}
