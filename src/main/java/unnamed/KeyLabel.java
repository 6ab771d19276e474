/*
 * Value holder for a labelled rectangle with a mutable pressed flag. Label, bounds and isPressed
 * together decide equality, hashing and the toString form.
 */
package unnamed;

import android.graphics.RectF;

public final class KeyLabel {
    public final String label;
    public final RectF bounds;
    /**
     * This flag is mutable and is part of equals and hashCode. Toggling it on an instance stored
     * in a hash-based collection hides that entry from lookups.
     */
    public boolean isPressed;

    public KeyLabel(String label, RectF bounds) {
        this.label = label;
        this.bounds = bounds;
        this.isPressed = false;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof KeyLabel) {
            final KeyLabel keyLabel = (KeyLabel) other;
            return NullChecks.areEqual(label, keyLabel.label) && NullChecks.areEqual(bounds, keyLabel.bounds) && isPressed == keyLabel.isPressed;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hashCode = label.hashCode();
        // Combines the three hashes as (labelHash * 31 + boundsHash) * 31 + pressedHash.
        return Boolean.hashCode(isPressed)
            + ((bounds.hashCode() + (hashCode * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Key(label=" + label + ", bounds=" + bounds + ", isPressed=" + isPressed + ")";
    }
}
