package unnamed;

/**
 * An edit of a text field: the field's whole new text and the cursor position after it.
 * VoiceDictationController builds one when it splices a phrase in; subclasses such as
 * InsertOperation describe an edit by their own fields and use the empty constructor.
 */
public class TextEdit {
    public final String text;
    public final int cursor;

    public TextEdit(String text, int cursor) {
        this.text = text;
        this.cursor = cursor;
    }

    protected TextEdit() {
        this(null, -1);
    }
}
