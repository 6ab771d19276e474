package unnamed;

/**
 * The editor text around the caret taken at one moment: the selection bounds, up to 1000
 * characters on each side, and the selected text.
 */
public final class TextSnapshot {
    public final int selectionStart;
    public final int selectionEnd;
    public final String textBefore;
    public final String selectedText;
    public final String textAfter;

    public TextSnapshot(int selectionStart, int selectionEnd, String textBefore,
            String selectedText, String textAfter) {
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
        this.textBefore = textBefore;
        this.selectedText = selectedText;
        this.textAfter = textAfter;
    }
}
