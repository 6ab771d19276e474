package unnamed;

/**
 * Inserts an AI reply into the editor the keyboard is typing into.
 */
public final class InsertAction extends ActionBase {
    public final String text;

    public InsertAction(String text) {
        text.getClass();
        this.text = text;
    }
}
