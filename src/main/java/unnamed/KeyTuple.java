/*
 * Holds four key fields copied from an Options object and gives value equality over them.
 */
package unnamed;

import java.util.Arrays;

public final class KeyTuple {

    public final String name;

    public final KeyKind kind;

    public final String label;

    public final KeyExtra extra;

    public KeyTuple(Options options) {
        // Each cast throws ClassCastException if the Options field holds a different type.
        this.name = (String) options.name;
        this.kind = (KeyKind) options.kind;
        this.label = (String) options.label;
        this.extra = (KeyExtra) options.extra;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof KeyTuple)) {
            return false;
        }
        KeyTuple keyTuple = (KeyTuple) object;
        // The null-to-null comparisons are always true, so equality depends only on name, kind,
        // label and extra.
        return Equality.areEqual(this.name, keyTuple.name) && Equality.areEqual(null, null) && Equality.areEqual(this.kind, keyTuple.kind) && Equality.areEqual(null, null) && Equality.areEqual(this.label, keyTuple.label) && Equality.areEqual(this.extra, keyTuple.extra) && Equality.areEqual(null, null) && Equality.areEqual(null, null) && Equality.areEqual(null, null);
    }

    @Override
    public final int hashCode() {
        // The nulls sit at fixed positions, so the hash still depends on where each field is
        // placed in the array.
        return Arrays.hashCode(new Object[]{this.name, null, this.kind, null, this.label, this.extra, null, null, null});
    }
}
