/*
 * Resolves theme colors and drawables from styled attribute arrays. Each lookup first tries the
 * attribute's resource id and loads it through BaseActivity2 or DrawableLoader. It falls back to
 * the array's own value when the attribute is absent, the id is zero or the loader returns null. A
 * separate check tells whether the user's font scale counts as large.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public abstract class ThemeResourceHelper {

    public static ColorStateList getColorStateList(Context context, SuggestionEngine style, int index) {
        // The style's wrapped object must be a TypedArray, otherwise this cast throws
        // ClassCastException.
        TypedArray array = (TypedArray) style.wrapped;
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colors = BaseActivity2.getColorStateList(context, resourceId);
                if (colors != null) {
                    return colors;
                }
            }
        }
        // This is reached when no resource id resolved, so the style's own getter supplies the
        // value.
        return style.getColorStateListAt(index);
    }

    public static ColorStateList getColorStateListFromArray(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colors = BaseActivity2.getColorStateList(context, resourceId);
                if (colors != null) {
                    return colors;
                }
            }
        }
        return array.getColorStateList(index);
    }

    public static Drawable getDrawableFromArray(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = DrawableLoader.load(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return array.getDrawable(index);
    }

    public static boolean isLargeFontScale(Context context) {
        // Scales of 1.3 or more count as large: 1.3 returns true, 1.15 returns false.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    // ThemeResourceHelper.java, tema ve stil kaynaklarını çözmek için kullanılan bir yardımcı sınıftır. Bu sınıf şu metodları içerir:

    // getColorStateList: Renk listelerini alır
    // getDrawableFromArray: Çizimleri alır
    // isLargeFontScale: Font boyutunun büyük olup olmadığını kontrol eder
}
