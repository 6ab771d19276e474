package unnamed;

/**
 * One key input of the braille keyboard: the descriptor of the key that was pressed.
 */
public final class KeyInput {
    public final KeyDescriptor key;

    public KeyInput(KeyDescriptor key) {
        this.key = key;
    }
}
