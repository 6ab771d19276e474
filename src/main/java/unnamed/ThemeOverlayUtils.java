/*
 * Wraps a context in an `OverlayContextWrapper` when the view's attributes or style name a
 * material theme overlay. Extra style attributes are applied onto the wrapper's theme first, then
 * any theme set on the view. If there is no overlay, or the context already carries the same one,
 * the original context is returned.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.ixlezo.accessimindreader.R;

public abstract class ThemeOverlayUtils {
    public static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};
    public static final int[] OVERLAY_ATTRS = {R.attr.materialThemeOverlay};

    /**
     * Same as `wrapWithStyles`, but with no extra style attributes.
     */
    public static Context wrap(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        return wrapWithStyles(context, attributeSet, defStyleAttr, defStyleRes, new int[0]);
    }

    public static Context wrapWithStyles(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int[] styleAttrs) {
        int[] overlayIds = {0};
        TypedArray overlayArray = context.obtainStyledAttributes(attributeSet, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        overlayIds[0] = overlayArray.getResourceId(0, 0);
        overlayArray.recycle();
        int overlayId = overlayIds[0];
        // Skip wrapping when the context already carries this overlay
        if (!(context instanceof OverlayContextWrapper) || ((OverlayContextWrapper) context).overlayResId != overlayId) {
            // An overlay id of 0 means no overlay is set, so no wrapper is created.
            if (overlayId == 0) {
                return context;
            }
            OverlayContextWrapper overlayContextWrapper = new OverlayContextWrapper(context, overlayId);
            int length = styleAttrs.length;
            int[] styleIds = new int[length];
            // Each style attribute resolves to a resource id, with 0 where it is unset; those zero
            // ids are skipped below.
            if (styleAttrs.length > 0) {
                TypedArray styleArray = context.obtainStyledAttributes(attributeSet, styleAttrs, defStyleAttr, defStyleRes);
                for (int index = 0; index < styleAttrs.length; index++) {
                    styleIds[index] = styleArray.getResourceId(index, 0);
                }
                styleArray.recycle();
            }
            for (int index = 0; index < length; index++) {
                int styleId = styleIds[index];
                if (styleId != 0) {
                    // Styles are applied in array order with force set to true, so later ones
                    // override earlier ones.
                    overlayContextWrapper.getTheme().applyStyle(styleId, true);
                }
            }
            TypedArray themeArray = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
            int resourceId = themeArray.getResourceId(0, 0);
            // The platform `android:theme` wins; the app's `theme` attribute is used only when the
            // platform one is 0.
            int appResourceId = themeArray.getResourceId(1, 0);
            themeArray.recycle();
            if (resourceId == 0) {
                resourceId = appResourceId;
            }
            // Applied last, so the view's own theme overrides both the overlay and the extra
            // styles.
            if (resourceId != 0) {
                overlayContextWrapper.getTheme().applyStyle(resourceId, true);
            }
            return overlayContextWrapper;
        }
        return context;
    }
}
