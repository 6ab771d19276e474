/*
 * Corner measure that adds a fixed offset to another measure's value and clamps the sum at zero.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class OffsetShape implements CornerMeasure {
    public final CornerMeasure delegate;
    public final float offset;

    public OffsetShape(float offset, CornerMeasure delegate) {
        // Flatten nested offsets into a single delegate and summed offset
        while (delegate instanceof OffsetShape) {
            // Example: new OffsetShape(2, new OffsetShape(3, d)) keeps delegate d with offset 5,
            // so getValue never recurses through nested wrappers.
            offset += ((OffsetShape) delegate).offset;
            delegate = ((OffsetShape) delegate).delegate;
        }
        this.delegate = delegate;
        this.offset = offset;
    }

    @Override
    public float getValue(RectF bounds) {
        // Example: a delegate value of 4 with an offset of -6 gives max(0, -2) = 0.
        return Math.max(0f, this.delegate.getValue(bounds) + offset);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj ||
                (obj instanceof OffsetShape && this.delegate.equals(((OffsetShape) obj).delegate) && this.offset == ((OffsetShape) obj).offset);
    }

    @Override
    public int hashCode() {
        Float offset = this.offset;
        return Arrays.hashCode(new Object[]{this.delegate, offset});
    }
}
