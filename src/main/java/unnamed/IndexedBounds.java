/*
 * Immutable pair of an integer index and a Rect, used as a value: equality, hashing and the text
 * form all come from exactly these two fields, so two instances are equal only when both the index
 * and the bounds match.
 */
package unnamed;

import android.graphics.Rect;

public final class IndexedBounds extends StringJoiner2 {
    public final Rect bounds;
    public final int index;

    public IndexedBounds(int i, Rect bounds) {
        this.index = i;
        this.bounds = bounds;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof IndexedBounds)) {
            return false;
        }
        IndexedBounds other = (IndexedBounds) obj;
        if (this.index != other.index) {
            return false;
        }
        if (!this.bounds.equals(other.bounds)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equal objects share both fields, so they always hash alike; for example, index 2 adds 62
        // to the Rect's hash.
        return this.bounds.hashCode() + (this.index * 31);
    }

    @Override
    public final String toString() {
        String keysString = "a;b";
        Object[] values = {Integer.valueOf(this.index), this.bounds};
        // Each key is paired by position with values, so the text reads as a=<index>, b=<bounds>
        // inside square brackets after the class name. The empty-string guard would produce no
        // pairs at all.
        String[] keys = keysString.length() == 0 ? new String[0] : keysString.split(";");
        Class<IndexedBounds> cls = IndexedBounds.class;
        StringBuilder builder = new StringBuilder();
        NodeBounds.appendClassName(cls, builder, "[");
        for (int i = 0; i < keys.length; i++) {
            builder.append(keys[i]);
            builder.append("=");
            builder.append(values[i]);
            // The separator goes only between pairs, never after the last one.
            if (i != keys.length - 1) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }
}
