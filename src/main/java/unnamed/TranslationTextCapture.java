/*
 * Value object for a captured span of text: the text itself, the lengths before and after it, a
 * flag limiting replacement to the selection, and an optional snapshot. equals, hashCode and
 * toString all cover the same five fields, so two captures with equal fields are interchangeable
 * as map keys.
 */
package unnamed;

public final class TranslationTextCapture {
    public final String text;
    public final int textBeforeLength;
    public final int textAfterLength;
    public final boolean replaceSelectionOnly;
    public final TextSnapshot snapshot;

    public TranslationTextCapture(String text, int textBeforeLength, int textAfterLength, boolean replaceSelectionOnly, TextSnapshot snapshot) {
        super();
        // text must be non-null, because hashCode calls text.hashCode() directly; snapshot may be
        // null.
        text.getClass();

        this.text = text;
        this.textBeforeLength = textBeforeLength;
        this.textAfterLength = textAfterLength;
        this.replaceSelectionOnly = replaceSelectionOnly;
        this.snapshot = snapshot;
    }

    @Override
    public final boolean equals(Object other) {
        // The same instance is equal at once; otherwise the fields are compared in declaration
        // order and the first difference returns false.
        if (this != other) {
            if (!(other instanceof TranslationTextCapture)) {
                return false;
            } else {
                TranslationTextCapture that = (TranslationTextCapture)other;
                if (!ArrayUtils.objectsEqual(this.text, that.text)) {
                    return false;
                } else if (this.textBeforeLength != that.textBeforeLength) {
                    return false;
                } else if (this.textAfterLength != that.textAfterLength) {
                    return false;
                } else if (this.replaceSelectionOnly != that.replaceSelectionOnly) {
                    return false;
                } else if (!ArrayUtils.objectsEqual(this.snapshot, that.snapshot)) {
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31, starting from the text's hash.
        int result = TextFieldHelper.combineHash(this.textBeforeLength, this.text.hashCode() * 31, 31);
        int part = TextFieldHelper.combineHash(this.textAfterLength, result, 31);
        result = (part + Boolean.hashCode(this.replaceSelectionOnly)) * 31;
        TextSnapshot snapshot = this.snapshot;
        // A null snapshot contributes 0, which fits equals treating two null snapshots as equal.
        if (snapshot == null) {
            part = 0;
        } else {
            part = snapshot.hashCode();
        }

        return result + part;
    }

    @Override
    public final String toString() {
        return "TranslationTextCapture(text=" + this.text + ", textBeforeLength=" + this.textBeforeLength + ", textAfterLength=" + this.textAfterLength + ", replaceSelectionOnly=" + this.replaceSelectionOnly + ", snapshot=" + this.snapshot + ")";
    }
}
