/*
 * Text edit that inserts a fixed string; equality, hash and toString are all derived from that
 * string alone.
 */
package unnamed;

public final class InsertOperation extends TextEdit {
    public final String text;

    public InsertOperation(String text) {
        // Calling getClass() throws NullPointerException for a null argument, so text is never
        // null and hashCode can call it directly.
        text.getClass();

        this.text = text;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof InsertOperation)) {
            return false;
        }

        InsertOperation other2 = (InsertOperation) other;

        if (!ObjectComparison.equal(this.text, other2.text)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        return this.text.hashCode();
    }

    @Override
    public final String toString() {
        return StringConcat.join("Insert(text=", this.text, ")");
    }
}
