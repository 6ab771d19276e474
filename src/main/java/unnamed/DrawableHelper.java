/*
 * Fetches a Drawable for an int id by delegating to the object that DrawableRegistry.c() returns.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class DrawableHelper {
    public static Drawable loadDrawable(Context context, int i) {
        return DrawableRegistry.c().d(context, i);
    }
}
