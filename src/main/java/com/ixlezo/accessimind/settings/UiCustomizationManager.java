/*
 * Stores a set of accessibility display preferences and applies them to Android windows,
 * preference list rows and text views. Each setter writes its value into a named preferences file
 * in both normal and device-protected storage, then asks SettingsPreservationManager to save a
 * snapshot. The getters read through SettingsPreservationManager.getDefaultPrefs and fall back to
 * fixed defaults. getPalette turns the stored theme mode into a set of colours. applyToActivity
 * colours the window and system bars and then walks the content view, styling the visible rows of
 * every ListView it finds through stylePreferenceListRow and applyTextViewCustomizations.
 */
package com.ixlezo.accessimind.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * WCAG odaklı UI özelleştirme yöneticisi.
 * Tema (kontrast/renk), metin boyutu/biçimi, sekme görünümü/dokunma hedefi,
 * kenarlık belirginliği ve hareket azaltma tercihleri bu merkezden uygulanır.
 */
public class UiCustomizationManager {

    /**
     * Theme modes are stored as plain ints and compared by equality. Any value other than 1, 2 or
     * 3 is treated like the default slate mode by getPalette and buildSummaryText.
     */
    public static final int THEME_DEFAULT_SLATE = 0;
    public static final int THEME_HIGH_CONTRAST_YELLOW_BLACK = 1;
    public static final int THEME_HIGH_CONTRAST_WHITE_BLACK = 2;
    public static final int THEME_HIGH_CONTRAST_LIGHT = 3;

    /**
     * Touch target modes map to minimum row heights of 48, 56 and 64 dp in getMinTouchTargetDp.
     * Unknown values get 48.
     */
    public static final int TARGET_SIZE_STANDARD_AA = 0;
    public static final int TARGET_SIZE_ENHANCED_AAA = 1;
    public static final int TARGET_SIZE_EXTRA_LARGE = 2;

    /**
     * Tab column modes are only stored and read here. No layout in this class uses them.
     */
    public static final int TAB_COLUMNS_AUTO = 0;
    public static final int TAB_COLUMNS_TWO = 1;
    public static final int TAB_COLUMNS_ONE = 2;

    /**
     * Preference keys shared by the getters and saveToBothContexts. Renaming one drops the user's
     * saved value for that setting.
     */
    public static final String PREF_THEME_MODE = "wcag_ui_theme_mode";
    public static final String PREF_FONT_SCALE_PERCENT = "wcag_ui_font_scale_percent";
    public static final String PREF_FORCE_BOLD_TEXT = "wcag_ui_force_bold_text";
    public static final String PREF_EXPANDED_TEXT_SPACING = "wcag_ui_expanded_text_spacing";
    public static final String PREF_TARGET_SIZE_MODE = "wcag_ui_target_size_mode";
    public static final String PREF_TAB_COLUMN_MODE = "wcag_ui_tab_column_mode";
    public static final String PREF_SHOW_TAB_ICONS = "wcag_ui_show_tab_icons";
    public static final String PREF_HIGH_VISIBILITY_BORDERS = "wcag_ui_high_visibility_borders";
    public static final String PREF_REDUCE_MOTION = "wcag_ui_reduce_motion";

    private static final int TAG_BASE_TEXT_SIZE_SP = 2131331073;

    /**
     * Immutable bundle of twelve ARGB colours. Each theme branch of getPalette builds a new
     * instance, so callers may keep one without it changing under them.
     */
    public static class Palette {
        public final int windowBg;
        public final int surfaceBg;
        public final int cardBg;
        public final int primaryText;
        public final int secondaryText;
        public final int mutedText;
        public final int accentColor;
        public final int activeControlBg;
        public final int activeControlText;
        public final int activeControlBorder;
        public final int borderColor;
        public final int dividerColor;

        public Palette(int windowBg, int surfaceBg, int cardBg, int primaryText,
                       int secondaryText, int mutedText,
                       int accentColor, int activeControlBg, int activeControlText,
                       int activeControlBorder,
                       int borderColor, int dividerColor) {
            this.windowBg = windowBg;
            this.surfaceBg = surfaceBg;
            this.cardBg = cardBg;
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
            this.mutedText = mutedText;
            this.accentColor = accentColor;
            this.activeControlBg = activeControlBg;
            this.activeControlText = activeControlText;
            this.activeControlBorder = activeControlBorder;
            this.borderColor = borderColor;
            this.dividerColor = dividerColor;
        }
    }

    /**
     * Every getter reads through this, while the setters write to an explicitly named file. Both
     * must point at the same store for a saved value to be read back.
     */
    public static SharedPreferences getPrefs(Context context) {
        return SettingsPreservationManager.getDefaultPrefs(context);
    }

    /**
     * A null context yields the same default as a missing key, so the getters can run before a
     * context exists.
     */
    public static int getThemeMode(Context context) {
        if (context == null)
            return THEME_DEFAULT_SLATE;
        return getPrefs(context).getInt(PREF_THEME_MODE, THEME_DEFAULT_SLATE);
    }

    /**
     * Values outside 85–200 are replaced by 100 on read, not on write. For example, a stored 250
     * makes this return 100, while the raw 250 stays in preferences.
     */
    public static int getFontScalePercent(Context context) {
        if (context == null)
            return 100;
        int value = getPrefs(context).getInt(PREF_FONT_SCALE_PERCENT, 100);
        if (value < 85 || value > 200)
            return 100;
        return value;
    }

    public static boolean isForceBoldText(Context context) {
        if (context == null)
            return false;
        return getPrefs(context).getBoolean(PREF_FORCE_BOLD_TEXT, false);
    }

    public static boolean isExpandedTextSpacing(Context context) {
        if (context == null)
            return false;
        return getPrefs(context).getBoolean(PREF_EXPANDED_TEXT_SPACING, false);
    }

    public static int getTargetSizeMode(Context context) {
        if (context == null)
            return TARGET_SIZE_STANDARD_AA;
        return getPrefs(context).getInt(PREF_TARGET_SIZE_MODE, TARGET_SIZE_STANDARD_AA);
    }

    public static int getTabColumnMode(Context context) {
        if (context == null)
            return TAB_COLUMNS_AUTO;
        return getPrefs(context).getInt(PREF_TAB_COLUMN_MODE, TAB_COLUMNS_AUTO);
    }

    /**
     * Unlike the other flags, tab icons default to shown, both for a null context and for a
     * missing key.
     */
    public static boolean isShowTabIcons(Context context) {
        if (context == null)
            return true;
        return getPrefs(context).getBoolean(PREF_SHOW_TAB_ICONS, true);
    }

    public static boolean isHighVisibilityBorders(Context context) {
        if (context == null)
            return false;
        return getPrefs(context).getBoolean(PREF_HIGH_VISIBILITY_BORDERS, false);
    }

    public static boolean isReduceMotion(Context context) {
        if (context == null)
            return false;
        return getPrefs(context).getBoolean(PREF_REDUCE_MOTION, false);
    }

    public static void setThemeMode(Context context, int mode) {
        saveToBothContexts(context, PREF_THEME_MODE, mode);
    }

    public static void setFontScalePercent(Context context, int percent) {
        saveToBothContexts(context, PREF_FONT_SCALE_PERCENT, percent);
    }

    public static void setForceBoldText(Context context, boolean enabled) {
        saveToBothContexts(context, PREF_FORCE_BOLD_TEXT, enabled);
    }

    public static void setExpandedTextSpacing(Context context, boolean enabled) {
        saveToBothContexts(context, PREF_EXPANDED_TEXT_SPACING, enabled);
    }

    public static void setTargetSizeMode(Context context, int mode) {
        saveToBothContexts(context, PREF_TARGET_SIZE_MODE, mode);
    }

    public static void setTabColumnMode(Context context, int mode) {
        saveToBothContexts(context, PREF_TAB_COLUMN_MODE, mode);
    }

    public static void setShowTabIcons(Context context, boolean enabled) {
        saveToBothContexts(context, PREF_SHOW_TAB_ICONS, enabled);
    }

    public static void setHighVisibilityBorders(Context context, boolean enabled) {
        saveToBothContexts(context, PREF_HIGH_VISIBILITY_BORDERS, enabled);
    }

    public static void setReduceMotion(Context context, boolean enabled) {
        saveToBothContexts(context, PREF_REDUCE_MOTION, enabled);
    }

    /**
     * Writes the same key into the credential-protected and the device-protected copy of the
     * preferences file. The second copy lets the value be read before the user unlocks the device.
     * Only Integer, Boolean and String values are written. An int argument is autoboxed to
     * Integer, so it takes the first branch.
     */
    private static void saveToBothContexts(Context context, String key, Object value) {
        if (context == null)
            return;

        // If createDeviceProtectedStorageContext returns null, the loop skips that slot and still
        // writes the normal copy.
        Context[] contexts = new Context[] {
                context,
                context.createDeviceProtectedStorageContext()
        };

        for (Context currentCtx : contexts) {
            if (currentCtx == null)
                continue;
            SharedPreferences sp = currentCtx
                    .getSharedPreferences("com.ixlezo.accessimindreader_preferences", Context.MODE_PRIVATE);
            if (sp == null)
                continue;
            SharedPreferences.Editor editor = sp.edit();
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            }
            // apply commits asynchronously, so the snapshot requested below may start before the
            // disk write finishes.
            editor.apply();
        }

        // Runs once per setter call, after both copies have been edited.
        SettingsPreservationManager.saveSnapshotAsync(context);
    }

    /**
     * Each setter here writes both stores and requests its own snapshot, so a reset triggers nine
     * snapshot requests.
     */
    public static void resetToDefaults(Context context) {
        setThemeMode(context, THEME_DEFAULT_SLATE);
        setFontScalePercent(context, 100);
        setForceBoldText(context, false);
        setExpandedTextSpacing(context, false);
        setTargetSizeMode(context, TARGET_SIZE_STANDARD_AA);
        setTabColumnMode(context, TAB_COLUMNS_AUTO);
        setShowTabIcons(context, true);
        setHighVisibilityBorders(context, false);
        setReduceMotion(context, false);
    }

    /**
     * Turns the validated percentage into a multiplier. For example, 125 gives 1.25, and an
     * out-of-range stored value gives 1.0.
     */
    public static float getFontScaleMultiplier(Context context) {
        return getFontScalePercent(context) / 100f;
    }

    public static int getMinTouchTargetDp(Context context) {
        int mode = getTargetSizeMode(context);
        if (mode == TARGET_SIZE_EXTRA_LARGE) {
            return 64;
        } else if (mode == TARGET_SIZE_ENHANCED_AAA) {
            return 56;
        }
        return 48;
    }

    /**
     * Builds a short description from the theme label, the font percentage and the touch target in
     * dp. The final branch also covers unknown theme values by using the system theme label.
     */
    public static String buildSummaryText(Context context) {
        int mode = getThemeMode(context);
        String modeLabel;
        if (mode == THEME_HIGH_CONTRAST_YELLOW_BLACK) {
            modeLabel = RHelper.getString(context, "ui_cust_theme_short_yellow_black");
        } else if (mode == THEME_HIGH_CONTRAST_WHITE_BLACK) {
            modeLabel = RHelper.getString(context, "ui_cust_theme_short_white_black");
        } else if (mode == THEME_HIGH_CONTRAST_LIGHT) {
            modeLabel = RHelper.getString(context, "ui_cust_theme_short_light");
        } else {
            modeLabel = context.getString(R.string.reader_material_theme_system);
        }

        // "(AA)" / "(AAA)" gibi seviye eklerini etiketten çıkar
        modeLabel = modeLabel.replaceAll("\\s*\\(A+\\)", "");

        return RHelper.getString(context, "ui_cust_summary_format", modeLabel,
                getFontScalePercent(context), getMinTouchTargetDp(context));
    }

    /**
     * The three high-contrast modes return fixed colours whatever the system setting. The default
     * mode, and any unrecognised value, follows the system night flag instead.
     */
    public static Palette getPalette(Context context) {
        int mode = getThemeMode(context);
        if (mode == THEME_HIGH_CONTRAST_YELLOW_BLACK) {
            return new Palette(
                    0xFF000000, // windowBg
                    0xFF080808, // surfaceBg
                    0xFF121212, // cardBg
                    0xFFFFEA00, // primaryText
                    0xFFFFFFFF, // secondaryText
                    0xFFFFD600, // mutedText
                    0xFFFFEA00, // accentColor
                    0xFFFFEA00, // activeControlBg
                    0xFF000000, // activeControlText
                    0xFFFFFFFF, // activeControlBorder
                    0xFFFFEA00, // borderColor
                    0xFF756A00 // dividerColor
            );
        } else if (mode == THEME_HIGH_CONTRAST_WHITE_BLACK) {
            return new Palette(
                    0xFF000000, // windowBg
                    0xFF0A0A0A, // surfaceBg
                    0xFF141414, // cardBg
                    0xFFFFFFFF, // primaryText
                    0xFFE0F7FA, // secondaryText
                    0xFFB0BEC5, // mutedText
                    0xFF00E5FF, // accentColor
                    0xFF00B8D4, // activeControlBg
                    0xFF000000, // activeControlText
                    0xFFFFFFFF, // activeControlBorder
                    0xFFFFFFFF, // borderColor
                    0xFF546E7A // dividerColor
            );
        } else if (mode == THEME_HIGH_CONTRAST_LIGHT) {
            return new Palette(
                    0xFFFFFFFF, // windowBg
                    0xFFF1F5F9, // surfaceBg
                    0xFFE2E8F0, // cardBg
                    0xFF090D16, // primaryText
                    0xFF1E293B, // secondaryText
                    0xFF334155, // mutedText
                    0xFF0038A8, // accentColor
                    0xFF0038A8, // activeControlBg
                    0xFFFFFFFF, // activeControlText
                    0xFF090D16, // activeControlBorder
                    0xFF0F172A, // borderColor
                    0xFF94A3B8 // dividerColor
            );
        }

        // A null context reaches this with nightMode false, so it gets the light palette.
        boolean nightMode = context != null &&
                (context.getResources().getConfiguration().uiMode
                        & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES;

        if (nightMode) {
            return new Palette(
                    0xFF141218, // windowBg
                    0xFF1D1B20, // surfaceBg
                    0xFF211F26, // cardBg
                    0xFFE6E0E9, // primaryText
                    0xFFCAC4D0, // secondaryText
                    0xFFCAC4D0, // mutedText
                    0xFFD0BCFF, // accentColor
                    0xFF4F378B, // activeControlBg
                    0xFFFFFFFF, // activeControlText
                    0xFFD0BCFF, // activeControlBorder
                    0xFF938F99, // borderColor
                    0xFF49454F // dividerColor
            );
        } else {
            return new Palette(
                    0xFFFFFBFE, // windowBg
                    0xFFF3EDF7, // surfaceBg
                    0xFFECE6F0, // cardBg
                    0xFF1D1B20, // primaryText
                    0xFF49454F, // secondaryText
                    0xFF625B71, // mutedText
                    0xFF4F378B, // accentColor
                    0xFFEADDFF, // activeControlBg
                    0xFF21005D, // activeControlText
                    0xFF6750A4, // activeControlBorder
                    0xFF79747E, // borderColor
                    0xFFCAC4D0 // dividerColor
            );
        }
    }

    public static void applyToActivity(Activity activity) {
        if (activity == null)
            return;
        // Any exception is swallowed, so a failure partway through leaves the earlier steps
        // applied and skips the rest.
        try {
            Palette palette = getPalette(activity);
            if (activity.getWindow() != null) {
                activity.getWindow().setBackgroundDrawable(new ColorDrawable(palette.windowBg));

                // Luminance runs from 0 to 1. Above 0.5 the window counts as light, so bar icons
                // are switched to dark for contrast. The black high-contrast backgrounds give 0
                // and keep light icons.
                boolean isLightWindow = ColorUtils.calculateLuminance(palette.windowBg) > 0.5;
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                // The compat controller picks the platform API for the running level.
                WindowInsetsControllerCompat barController = WindowCompat.getInsetsController(window, decorView);
                barController.setAppearanceLightStatusBars(isLightWindow);
                barController.setAppearanceLightNavigationBars(isLightWindow);
            }

            // Passing 0 for both animations suppresses the pending activity transition, so this
            // only works if called right after startActivity or finish.
            if (isReduceMotion(activity)) {
                activity.overridePendingTransition(0, 0);
            }

            // Styling starts at the content frame, so the decor and system bars are not walked.
            android.view.View rootView = activity.findViewById(android.R.id.content);
            if (rootView != null) {
                applyToViewTree(activity, rootView);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Recurses through view groups but stops at a ListView. Only that ListView's currently
     * attached children are styled, so rows created later by scrolling or recycling need
     * stylePreferenceListRow called on them separately.
     */
    public static void applyToViewTree(Context context, android.view.View root) {
        if (context == null || root == null)
            return;
        try {
            Palette palette = getPalette(context);
            if (root instanceof ListView) {
                ListView listView = (ListView) root;
                listView.setBackgroundColor(palette.windowBg);
                // The cache colour hint is set to the same background so scrolling does not flash
                // a different colour behind rows.
                listView.setCacheColorHint(palette.windowBg);
                listView.setDivider(new ColorDrawable(palette.dividerColor));
                // Dividers are 2 dp with high-visibility borders and 1 dp otherwise. At density
                // 2.0 that is 4 or 2 pixels.
                int border = isHighVisibilityBorders(context) ? dp(context, 2) : dp(context, 1);
                listView.setDividerHeight(border);

                for (int i = 0; i < listView.getChildCount(); i++) {
                    stylePreferenceListRow(context, listView.getChildAt(i), palette);
                }
            } else if (root instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) root;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    applyToViewTree(context, vg.getChildAt(i));
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Styles one preference row. A row tagged "accessimind_heading_marked" is a section header: it
     * only gets the surface background and accent-coloured title. Every other row gets a minimum
     * height, padding, a frame and a state background. A null palette is computed here, and the
     * row is left untouched if that fails.
     */
    public static void stylePreferenceListRow(Context context, android.view.View row, Palette palette) {
        if (context == null || row == null)
            return;
        Palette effectivePalette = palette;
        if (effectivePalette == null) {
            try {
                effectivePalette = getPalette(context);
            } catch (Throwable ignored) {
                return;
            }
        }
        // Converts the target size to pixels. For example, the enhanced mode at density 3.0 gives
        // 56 × 3 = 168 px of minimum height.
        int minTarget = dp(context, getMinTouchTargetDp(context));
        boolean expandedSpacing = isExpandedTextSpacing(context);
        int rowPadding = dp(context, expandedSpacing ? 12 : 8);

        android.view.View titleView = row.findViewById(android.R.id.title);
        android.view.View summaryView = row.findViewById(android.R.id.summary);
        boolean isSection = "accessimind_heading_marked".equals(row.getTag());

        if (!isSection) {
            row.setMinimumHeight(minTarget);
            // Padding is rewritten when the existing top padding is smaller than required, or
            // always when expanded spacing is on. The horizontal padding never shrinks below 14
            // dp. Example at density 2.0 with expanded spacing: top and bottom become 24 px, and
            // sides become at least 28 px.
            if (row.getPaddingTop() < rowPadding || expandedSpacing) {
                row.setPadding(
                        Math.max(row.getPaddingLeft(), dp(context, 14)),
                        rowPadding,
                        Math.max(row.getPaddingRight(), dp(context, 14)),
                        rowPadding);
            }

            // The framed background is used for high-visibility borders and for every non-default
            // theme. The plain default theme gets a flat background.
            boolean customFrame = isHighVisibilityBorders(context)
                    || getThemeMode(context) != THEME_DEFAULT_SLATE;
            if (customFrame) {
                GradientDrawable rect = new GradientDrawable();
                rect.setColor(effectivePalette.windowBg);
                rect.setStroke(dp(context, 1), effectivePalette.dividerColor);
                row.setBackground(rect);
            } else {
                row.setBackgroundColor(effectivePalette.windowBg);
            }
        } else {
            row.setBackgroundColor(effectivePalette.surfaceBg);
        }

        if (!isSection) {
            // Receives the row after its background has been set, with the window background and
            // the accent colour as its two colours.
            UiStyles.applyStateBackground(context, row, effectivePalette.windowBg, effectivePalette.accentColor);
        }

        if (titleView instanceof TextView) {
            TextView titleTextView = (TextView) titleView;
            titleTextView.setTextColor(isSection ? effectivePalette.accentColor : effectivePalette.primaryText);
            float textSize = isSection ? 14.5f : 16f;
            applyTextViewCustomizations(context, titleTextView, textSize);
            // Titles and summaries are allowed to wrap fully, so larger font scales do not cut
            // text off with an ellipsis.
            titleTextView.setSingleLine(false);
            titleTextView.setMaxLines(Integer.MAX_VALUE);
            titleTextView.setEllipsize(null);
        }
        if (summaryView instanceof TextView) {
            TextView sumTextView = (TextView) summaryView;
            sumTextView.setTextColor(effectivePalette.secondaryText);
            float textSize = 13.5f;
            applyTextViewCustomizations(context, sumTextView, textSize);
            sumTextView.setSingleLine(false);
            sumTextView.setMaxLines(Integer.MAX_VALUE);
            sumTextView.setEllipsize(null);
        }
    }

    /**
     * Sets the size from the caller's base sp, not from the view's current size. Repeated calls
     * therefore do not compound. For example, 16 sp at 125% always becomes 20 sp.
     */
    public static void applyTextViewCustomizations(Context context, TextView textView, float baseSp) {
        if (context == null || textView == null)
            return;

        float scale = getFontScaleMultiplier(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseSp * scale);

        boolean forceBold = isForceBoldText(context);
        // The typeface seen on the first call is remembered in a view tag. Turning bold off later
        // restores that typeface instead of keeping a bolded one. If the tag holds some
        // non-Typeface object, the current typeface is used and the tag is left as it was.
        Object originalTypefaceTag = textView.getTag(R.id.reader_original_typeface);
        Typeface baseTypeface;
        if (originalTypefaceTag instanceof Typeface) {
            baseTypeface = (Typeface) originalTypefaceTag;
        } else {
            baseTypeface = textView.getTypeface();
        }
        if (baseTypeface == null)
            baseTypeface = Typeface.DEFAULT;

        if (originalTypefaceTag == null) {
            textView.setTag(R.id.reader_original_typeface, baseTypeface);
        }

        // ORing BOLD into the existing style keeps italic. For example, an ITALIC base becomes
        // BOLD_ITALIC.
        Typeface customTypeface = forceBold
                ? Typeface.create(baseTypeface, baseTypeface.getStyle() | Typeface.BOLD)
                : baseTypeface;
        textView.setTypeface(customTypeface);

        // Expanded spacing adds 2 dp plus a 1.5 line multiplier and 0.12 em letter spacing. Normal
        // spacing resets to a 1.05 multiplier with no letter spacing, so switching the option off
        // undoes it on the next call.
        if (isExpandedTextSpacing(context)) {
            textView.setLineSpacing(dp(context, 2), 1.5f);
            textView.setLetterSpacing(0.12f);
        } else {
            textView.setLineSpacing(0, 1.05f);
            textView.setLetterSpacing(0f);
        }
    }

    /**
     * Stroke widths in dp are: active with high visibility 3, active without 2, inactive with high
     * visibility 2, inactive without 1. High visibility also counts as on for any non-default
     * theme.
     */
    public static int getBorderStrokeWidthPx(Context context, boolean isActive) {
        boolean highVis = isHighVisibilityBorders(context) || getThemeMode(context) != THEME_DEFAULT_SLATE;
        int sizeDp = isActive ? (highVis ? 3 : 2) : (highVis ? 2 : 1);
        return dp(context, sizeDp);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 14 dp at density
     * 2.625 gives 36.75 + 0.5 = 37.25, so 37 px.
     */
    private static int dp(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
