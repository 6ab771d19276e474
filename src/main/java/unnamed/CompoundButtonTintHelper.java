/*
 * Applies a stored tint list and tint mode to a view's button or check-mark drawable, and reads
 * button drawable and tint settings from styled XML attributes. The two apply methods share the
 * same flags and values but cast the wrapped view differently, to CompoundButton or to
 * ReadingCoreFlags, so each works only for views of that type. loadFromAttributes sets tint
 * directly on the view rather than through these fields.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

public final class CompoundButtonTintHelper {
    public final TextView view;

    /**
     * Read only when the matching has-flag is true; while a flag stays false, the drawable keeps
     * its own tint even if a value is stored here.
     */
    public ColorStateList buttonTintList = null;
    public PorterDuff.Mode buttonTintMode = null;

    public boolean hasButtonTint = false;
    public boolean hasTintMode = false;
    public boolean tintPending;

    public CompoundButtonTintHelper(TextView view) {
        this.view = view;
    }

    public void applyButtonTint() {
        CompoundButton buttonView = (CompoundButton) view;
        Drawable buttonDrawable = buttonView.getButtonDrawable();
        if (buttonDrawable != null) {
            if (hasButtonTint || hasTintMode) {
                // mutate gives this view its own drawable state, so tinting does not spread to
                // other drawables loaded from the same resource.
                buttonDrawable = buttonDrawable.mutate();
                if (hasButtonTint) {
                    buttonDrawable.setTintList(buttonTintList);
                }
                if (hasTintMode) {
                    buttonDrawable.setTintMode(buttonTintMode);
                }
                // Update stateful drawable to use latest tint information
                if (buttonDrawable.isStateful()) {
                    // Without this, the new tint list would not resolve a colour for the current
                    // pressed or checked state until the next state change.
                    buttonDrawable.setState(buttonView.getDrawableState());
                }
                // Attach to button
                buttonView.setButtonDrawable(buttonDrawable);
            }
        }
    }

    public void applyCheckMarkTint() {
        ReadingCoreFlags drawableView = (ReadingCoreFlags) view;
        Drawable checkMarkDrawable = drawableView.getCheckMarkDrawable();
        // Follows the same steps as applyButtonTint; a missing drawable, or both flags false,
        // leaves the view untouched.
        if (checkMarkDrawable != null) {
            if (hasButtonTint || hasTintMode) {
                checkMarkDrawable = checkMarkDrawable.mutate();
                if (hasButtonTint) {
                    checkMarkDrawable.setTintList(buttonTintList);
                }
                if (hasTintMode) {
                    checkMarkDrawable.setTintMode(buttonTintMode);
                }
                // Update stateful drawable to use latest tint information
                if (checkMarkDrawable.isStateful()) {
                    checkMarkDrawable.setState(drawableView.getDrawableState());
                }
                // Attach to view
                drawableView.setCheckMarkDrawable(checkMarkDrawable);
            }
        }
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        CompoundButton view = (CompoundButton) this.view;

        Context context = view.getContext();
        int[] attrsArray = ThemeAttrs.COMPOUND_BUTTON;
        StyledAttributes a = StyledAttributes.obtain(context, attrs, attrsArray, defStyleAttr);
        TypedArray nativeArray = (TypedArray) a.typedArray;
        ThemeTintApplier.saveAttributeData(view, view.getContext(), attrsArray, attrs, (TypedArray) a.typedArray, defStyleAttr);
        try {
            boolean buttonDrawableLoaded = false;
            // Index 1 wins over index 0: once it loads, buttonDrawableLoaded stops the index 0
            // lookup.
            if (nativeArray.hasValue(1)) {
                int resId = nativeArray.getResourceId(1, 0);
                // A resource id of 0 means no resource, so nothing is loaded.
                if (resId != 0) {
                    try {
                        view.setButtonDrawable(DrawableHelper.loadDrawable(view.getContext(), resId));
                        buttonDrawableLoaded = true;
                    } catch (Resources.NotFoundException ignored) {
                        // Declared but not available; fall back to the plain button attribute.
                    }
                }
            }
            if (!buttonDrawableLoaded && nativeArray.hasValue(0)) {
                int resId = nativeArray.getResourceId(0, 0);
                if (resId != 0) {
                    view.setButtonDrawable(DrawableHelper.loadDrawable(view.getContext(), resId));
                }
            }
            if (nativeArray.hasValue(2)) {
                view.setButtonTintList(a.getColorStateList(2));
            }
            if (nativeArray.hasValue(3)) {
                // The raw int, or -1 when it is absent, goes to parseTintMode with null as its
                // fallback.
                view.setButtonTintMode(TintModeMapper.parseTintMode(nativeArray.getInt(3, -1), null));
            }
        } finally {
            // Recycled in finally because the index 0 load has no catch, and a NotFoundException
            // there would otherwise skip the release.
            a.recycle();
        }
    }

}
