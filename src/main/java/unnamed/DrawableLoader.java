/*
 * Loads a drawable by resource id through the shared DrawableManager instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class DrawableLoader {
    public static Drawable load(Context context, int i) {
        return DrawableManager.getInstance().getDrawable(context, i);
    }
}
