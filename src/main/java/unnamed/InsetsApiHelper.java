/*
 * Static one-line wrappers, each forwarding its arguments to a single platform method on
 * WindowInsets.Builder, View or Typeface.CustomFallbackBuilder. This keeps calls to these newer
 * platform APIs in one class. Callers must reach them only on platform releases that provide those
 * methods. The builder setters change the builder passed in and return nothing, so build must
 * still be called on it.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.Typeface;
import android.graphics.fonts.FontFamily;
import android.view.View;
import android.view.WindowInsets;

public abstract class InsetsApiHelper {
    public static void setMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void setTappableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    /**
     * Starts from the values in an existing WindowInsets, so only the setters called afterwards
     * change them.
     */
    public static WindowInsets.Builder newInsetsBuilderFrom(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    public static void setViewTransitionVisibility(int visibility, View view) {
        view.setTransitionVisibility(visibility);
    }

    public static void addFontFallback(Typeface.CustomFallbackBuilder builder, FontFamily fontFamily) {
        builder.addCustomFallback(fontFamily);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }
}
