package unnamed;

/**
 * Holds the audio service the keyboard plays its key click sounds through.
 */
public final class KeyboardComponent {
    public Object audioService;
}
