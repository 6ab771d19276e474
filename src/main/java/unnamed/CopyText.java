/*
 * Text action holding a single non-null string, with equality, hashing and printing all derived
 * only from that string.
 */
package unnamed;

public final class CopyText extends ActionBase {

    public final String text;

    public CopyText(String text) {
        // Calling getClass on text throws NullPointerException for a null argument, so the field
        // is never null.
        text.getClass();
        this.text = text;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CopyText)) {
            return false;
        }
        return ArrayUtils.objectsEqual(this.text, ((CopyText) other).text);
    }

    @Override
    public final int hashCode() {
        return this.text.hashCode();
    }

    @Override
    public final String toString() {
        return StringUtils.concat("Copy(text=", this.text, ")");
    }
}
