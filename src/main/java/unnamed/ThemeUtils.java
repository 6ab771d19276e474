/*
 * Resolves a theme attribute to the resource id it points to, reading it through the
 * android.R.style.Animation_Activity style. It returns -1 when that style does not set the
 * attribute.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;

public abstract class ThemeUtils {

    public static int resolveResourceId(Context context, int attributeId) {
        Context resourceContext = context;
        TypedArray attributeArray = resourceContext.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attributeId});
        int invalidId = -1;
        int attributeResourceId = attributeArray.getResourceId(0, invalidId);
        attributeArray.recycle();
        return attributeResourceId;
    }
}
