/*
 * Draws the inherited shape content with a rectangle cut out of it. setClipBounds stores the
 * rectangle in the ClipState and requests a redraw, and drawContent clips that rectangle out
 * before handing drawing to the superclass.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class ClipOutDrawable extends ShapeDrawableBase
{
    public static final int DEFAULT_FLAGS;
    public ClipState state;

    static {
        DEFAULT_FLAGS = 0;
    }
    
    public final void setClipBounds(final float n, final float n2, final float n3, final float n4) {
        final RectF clipRect = state.clipRect;
        // When the bounds are unchanged, the method returns early so no redraw is requested.
        if (n == clipRect.left && n2 == clipRect.top && n3 == clipRect.right && n4 == clipRect.bottom) {
            return;
        }
        clipRect.set(n, n2, n3, n4);
        this.invalidateSelf();
    }
    
    @Override
    public final void drawContent(final Canvas canvas) {
        // An empty rectangle means there is no cut-out, so the content is drawn unclipped.
        if (state.clipRect.isEmpty()) {
            super.drawContent(canvas);
            return;
        }
        // save and restore bracket the clip so it does not carry over into later drawing on the
        // same canvas.
        canvas.save();
        canvas.clipOutRect(state.clipRect);
        super.drawContent(canvas);
        canvas.restore();
    }
    
    @Override
    public final Drawable mutate() {
        // Swaps in a new ClipState built from the current one; setClipBounds then writes into
        // whatever state.clipRect this holds.
        state = new ClipState(state);
        return this;
    }

    public ClipOutDrawable(final ShapeState shapeState) {
        super(shapeState);
    }
}
