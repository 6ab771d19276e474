/*
 * Accessibility attributes on app views, through ViewCompat so that older platforms are covered:
 * marks a view as a heading (or clears the mark) for screen reader heading navigation.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class AccessibilityUtils {

    private AccessibilityUtils() {
    }

    public static void setHeading(View view, boolean heading) {
        ViewCompat.setAccessibilityHeading(view, heading);
    }

    public static void setAccessibilityHeading(View view, boolean heading) {
        ViewCompat.setAccessibilityHeading(view, heading);
    }
}
