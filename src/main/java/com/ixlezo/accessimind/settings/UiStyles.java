/*
 * Static helpers that give settings views a shared accessible look, taken from
 * UiCustomizationManager: palette colors, the border setting, the minimum touch target and text
 * customizations. createStyledButton builds a themed MaterialButton. applyStateBackground gives
 * any view a background whose border thickens when it is focused or pressed. applyTextStyles
 * restyles the TextView children of a container. Every size goes through dpToPx, so sizes scale
 * with the display density of the context passed in.
 */
package com.ixlezo.accessimind.settings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.ixlezo.accessimindreader.R;

import unnamed.AccessibilityUtils;
import unnamed.DisplayUtils;

public abstract class UiStyles {
    /**
     * Button text may wrap to any number of lines and is never ellipsized, so large font settings
     * do not cut labels off. The stroke is 3dp when high visibility borders are on and 2dp
     * otherwise.
     */
    public static MaterialButton createStyledButton(Context context, CharSequence text) {
        UiCustomizationManager.Palette palette = UiCustomizationManager.getPalette(context);
        MaterialButton materialButton = new MaterialButton(getThemedContext(context));
        materialButton.setText(text);
        materialButton.setAllCaps(false);
        materialButton.setSingleLine(false);
        materialButton.setEllipsize(null);
        materialButton.setMaxLines(Integer.MAX_VALUE);
        materialButton.setTextColor(palette.primaryText);
        materialButton.setIconTint(ColorStateList.valueOf(palette.accentColor));
        materialButton.setBackgroundTintList(ColorStateList.valueOf(palette.surfaceBg));
        materialButton.setCornerRadius(dpToPx(context, 12));
        materialButton.setStrokeWidth(dpToPx(context, UiCustomizationManager.isHighVisibilityBorders(context) ? 3 : 2));
        // The state list is checked in order and the empty state set matches anything, so it must
        // stay last. Focused or pressed buttons get the accent stroke, and all others get the
        // border color.
        materialButton.setStrokeColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_pressed}, new int[0]}, new int[]{palette.accentColor, palette.accentColor, palette.borderColor}));
        // Height is at least 48dp, or the user's minimum touch target when that is larger. For
        // example, a 56dp target at density 2.0 gives 112px. Both the View and the TextView
        // minimum heights are set, so both measure paths keep it.
        materialButton.setMinimumHeight(dpToPx(context, Math.max(48, UiCustomizationManager.getMinTouchTargetDp(context))));
        materialButton.setMinHeight(materialButton.getMinimumHeight());
        int dpToPx = dpToPx(context, 16);
        materialButton.setPadding(dpToPx, dpToPx(context, 12), dpToPx, dpToPx(context, 12));
        materialButton.setMinimumWidth(dpToPx(context, 48));
        materialButton.setMinWidth(dpToPx(context, 48));
        materialButton.setFocusable(true);
        // Runs after the colors and sizes above, with 16 as the base text size.
        UiCustomizationManager.applyTextViewCustomizations(context, materialButton, 16.0f);
        return materialButton;
    }

    public static ContextThemeWrapper getThemedContext(Context context) {
        return new ContextThemeWrapper(context, R.style.Theme_AccessiMind_Material3);
    }

    /**
     * Rounds to the nearest pixel. For example, 12dp at density 2.625 is 31.5, which rounds to
     * 32px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(context.getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Focused and pressed share one drawable with a 3dp stroke in focusBorderColor and 8dp
     * corners. The default drawable has square corners, and it has a 2dp palette border only when
     * high visibility borders are on. The empty-state entry is added last because the first
     * matching state wins.
     */
    public static void applyStateBackground(Context context, View view, int backgroundColor, int focusBorderColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setStroke(dpToPx(context, 3), focusBorderColor);
        gradientDrawable.setCornerRadius(dpToPx(context, 8));
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(backgroundColor);
        if (UiCustomizationManager.isHighVisibilityBorders(context)) {
            gradientDrawable2.setStroke(dpToPx(context, 2), UiCustomizationManager.getPalette(context).borderColor);
        }
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, gradientDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
        stateListDrawable.addState(new int[0], gradientDrawable2);
        view.setBackground(stateListDrawable);
    }

    public static void applyTextStyles(ViewGroup viewGroup) {
        // Only direct children are visited, so TextViews nested inside child groups are not
        // restyled.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof TextView) {
                TextView textView = (TextView) childAt;
                textView.setSingleLine(false);
                textView.setMaxLines(Integer.MAX_VALUE);
                textView.setEllipsize(null);
                // The first call caches the base size in sp under this tag. Later calls start from
                // that cached value rather than from the view's current text size.
                Object tag = textView.getTag(R.id.reader_original_text_size);
                float textSize;
                if (tag instanceof Float) {
                    textSize = ((Float) tag).floatValue();
                } else {
                    DisplayMetrics displayMetrics = textView.getResources().getDisplayMetrics();
                    // Before API 34 the pixel size is divided by scaledDensity, so 42px at 2.625
                    // gives 16sp. From API 34 on, the conversion goes through
                    // DisplayUtils.spToPixels.
                    textSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? DisplayUtils.spToPixels(
                            textView.getTextSize(), displayMetrics) : 
                    textView.getTextSize() / displayMetrics.scaledDensity;
                    textView.setTag(R.id.reader_original_text_size, Float.valueOf(textSize));
                }
                UiCustomizationManager.applyTextViewCustomizations(viewGroup.getContext(), textView, textSize);
                // Only a child of a MaterialToolbar whose text equals the toolbar title matches.
                // That child gets the primary color and is marked as a heading. Every other
                // TextView gets the secondary color and is not marked as a heading.
                boolean isSelected = viewGroup instanceof MaterialToolbar && TextUtils.equals(textView.getText(), ((MaterialToolbar) viewGroup).getTitle());
                UiCustomizationManager.Palette palette = UiCustomizationManager.getPalette(viewGroup.getContext());
                textView.setTextColor(isSelected ? palette.primaryText : palette.secondaryText);
                AccessibilityUtils.setHeading(textView, isSelected);
            }
        }
    }
}
