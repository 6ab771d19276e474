package unnamed;

/** Selection start and end of a text field, as TextInputUtils.getSelectionRange reads them. */
public final class SelectionRange {
    public final int start;
    public final int end;

    public SelectionRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
