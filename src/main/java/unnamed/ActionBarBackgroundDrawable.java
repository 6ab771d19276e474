/*
 * Paints an ActionBarContainer's background by calling draw on drawables held in its fields. When
 * container.k is set, only container.j is drawn and gives the outline; otherwise container.h is
 * drawn and outlined, with container.i drawn after it when container.l is set. Alpha and color
 * filter calls are ignored.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

public final class ActionBarBackgroundDrawable extends Drawable {
    public final ActionBarContainer container;

    public ActionBarBackgroundDrawable(ActionBarContainer container) {
        this.container = container;
    }

    @Override
    public void draw(Canvas canvas) {
        if (container.k) {
            if (container.j != null) {
                container.j.draw(canvas);
            }
        } else {
            if (container.h != null) {
                container.h.draw(canvas);
            }
            if (container.i != null && container.l) {
                container.i.draw(canvas);
            }
        }
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline follows the same choice as draw but never comes from container.i.
        if (container.k) {
            if (container.j != null) {
                container.j.getOutline(outline);
            }
        } else if (container.h != null) {
            container.h.getOutline(outline);
        }
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }
}
