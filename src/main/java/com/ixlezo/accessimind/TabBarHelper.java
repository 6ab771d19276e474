/*
 * Builds a settings screen for an Activity entirely in code and keeps per-activity navigation
 * state for it. render() replaces the whole content view with a toolbar, an optional permissions
 * button, a search button and a container. The container holds either a scrolling menu of category
 * rows or a preference fragment for the chosen category. State holds the selected category, the
 * row to refocus and a signature of locale and UI customization values, and lives in a weakly
 * keyed map. setup() seeds defaults, stores the signature and renders; onResume() re-renders only
 * when the signature changed; selectTab() and navigateBack() switch category and re-render.
 * initDefaults() writes gesture preferences once per storage area and pushes the resulting flags
 * to a running service through reflection.
 */
package com.ixlezo.accessimind;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.ixlezo.accessimind.settings.SearchActivity;
import com.ixlezo.accessimind.settings.SettingsPreservationManager;
import com.ixlezo.accessimind.settings.UiCustomizationManager;
import com.ixlezo.accessimind.settings.UiStyles;
import com.ixlezo.accessimind.translation.ContextMenuLocalizer;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderSettingsHooks;

import java.util.WeakHashMap;

import unnamed.ActivityClickListener;
import unnamed.DispatchRunnable2;
import unnamed.DeferredAction3;
import unnamed.Preconditions3;
import unnamed.ThrowHelper;

public final class TabBarHelper {
    /**
     * Used both as the view id of the container FrameLayout and as the fragment container id for
     * findFragmentById and replace, so the two must stay the same value.
     */
    public static final int CONTAINER_ID = 2131331208;
    /**
     * Fallback titles, in the same order as TITLE_RES_IDS; getTabTitle returns one when there is
     * no context or the localized string is empty.
     */
    public static final String[] TAB_TITLES = {
        "Genel", "Hareketleri Özelleştirme", "İçerik Seslendirme",
        "Yapay Zekâ", "Özelleştirme", "Gelişmiş Ayarlar", "Eklentiler", "Yardım ve Destek"
    };
    
    /**
     * Its length (8) sets the valid category range 0..7 used by selectTab, getTabTitle and the
     * menu loop in render.
     */
    private static final int[] TITLE_RES_IDS = {
        R.string.tab_title_general, R.string.tab_title_gestures, R.string.tab_title_content,
        R.string.tab_title_ai, R.string.tab_title_customization, R.string.tab_title_advanced,
        R.string.tab_title_plugins, R.string.tab_title_help
    };
    /**
     * Same order as the titles; getTabIconDescription indexes it directly.
     */
    public static final String[] TAB_ICON_DESCRIPTIONS = {
        "settings", "gestures", "speech", "AI", "customization", "advanced", "plugins", "help"
    };
    /**
     * Entries are created lazily by state() and disappear once their Activity is no longer
     * strongly reachable, so no explicit cleanup call is needed.
     */
    private static final WeakHashMap<Activity, State> STATES = new WeakHashMap<>();

    /**
     * category -1 means the top-level menu; returnFocus -1 means no row to refocus. The signature
     * starts empty, and a real signature always contains "|" separators, so the first onResume for
     * an activity never matches and always runs setup.
     */
    public static final class State {
        int category = -1;
        int returnFocus = -1;
        String signature = "";

        private State() {
        }
    }

    private TabBarHelper() {
    }

    /**
     * Pads the root by the requested system insets and returns the same insets object rather than
     * a consumed one.
     */
    public static WindowInsetsCompat applyWindowInsets(View root, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(647);
        root.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        return windowInsets;
    }

    /**
     * A window-state-changed event from the toolbar prompts accessibility services to treat the
     * rebuilt screen as a new window.
     */
    public static void notifyWindowStateChanged(MaterialToolbar toolbar) {
        toolbar.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    /**
     * Starts a copy of the captured intent, so the intent held by the permissions button lambda is
     * never handed to the system itself.
     */
    public static void launchIntent(Activity activity, Intent intent, View view) {
        activity.startActivity(new Intent(intent));
    }

    /**
     * Focuses the view and asks its parents to scroll its full bounds on screen; the extra
     * accessibility action runs only when touch exploration is on.
     */
    public static void focusAndReveal(Activity activity, View view) {
        view.requestFocus();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()));
        AccessibilityManager accessibilityManager = (AccessibilityManager) activity.getSystemService("accessibility");
        if (accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled()) {
            view.performAccessibilityAction(64, null);
        }
    }

    /**
     * Rounds half up: 8 dp at density 1.3125 gives 10.5 + 0.5 = 11.0, cast to 11 px.
     */
    private static int dp(Context context, int dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static void openSearch(Activity activity, View searchView) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    /**
     * Delegates to navigateBack and drops its boolean result.
     */
    public static void goBack(Activity activity, View backView) {
        navigateBack(activity);
    }

    /**
     * An out-of-range category is reported through Preconditions3 and leaves the state untouched;
     * a valid one is stored and the whole screen is rebuilt.
     */
    public static void selectTab(Activity activity, TextView[] tabs, int category) {
        if (category < 0 || category >= TITLE_RES_IDS.length) {
            Preconditions3.checkArgument("Unknown settings category");
            return;
        }
        State state = state(activity);
        state.category = category;
        render(activity);
    }

    /**
     * A null bundle keeps the current state; a bundle without the key yields -1, the top-level
     * menu.
     */
    public static void restoreState(Activity activity, Bundle savedState) {
        if (savedState != null) {
            state(activity).category = savedState.getInt("accessimind.settings.category", -1);
        }
    }

    /**
     * Writes -1 when the menu is showing, which restoreState reads back as the menu.
     */
    public static void saveState(Activity activity, Bundle outState) {
        outState.putInt("accessimind.settings.category", state(activity).category);
    }

    /**
     * Returns false at the top-level menu so nothing changes. Otherwise it remembers the open
     * category in returnFocus before resetting to -1. For example, leaving category 3 sets
     * returnFocus to 3, and render then targets the row whose id is 0xad1000 + 3.
     */
    public static boolean navigateBack(Activity activity) {
        State state = state(activity);
        if (state.category < 0) {
            return false;
        }
        state.returnFocus = state.category;
        state.category = -1;
        render(activity);
        return true;
    }

    /**
     * Out-of-range indexes give an empty string instead of throwing.
     */
    public static String getTabIconDescription(Context context, int index) {
        return index >= 0 && index < TAB_ICON_DESCRIPTIONS.length ? TAB_ICON_DESCRIPTIONS[index] : "";
    }

    /**
     * Order of fallbacks: range check, then the hardcoded title when context is null, then the
     * localized context or the original one, and finally the hardcoded title if the resource
     * string is empty.
     */
    public static String getTabTitle(Context context, int index) {
        if (index < 0 || index >= TITLE_RES_IDS.length) return "";
        if (context == null) return TAB_TITLES[index];
        Context localizedContext = ContextMenuLocalizer.getLocalizedContext(context);
        if (localizedContext == null) localizedContext = context;
        String t = localizedContext.getString(TITLE_RES_IDS[index]);
        return TextUtils.isEmpty(t) ? TAB_TITLES[index] : t;
    }

    /**
     * An unchanged signature only reapplies UI customization to the existing views; any changed
     * value triggers a full setup and rebuild.
     */
    public static void onResume(Activity activity) {
        State state = state(activity);
        String current = signature(activity);
        if (current.equals(state.signature)) {
            UiCustomizationManager.applyToActivity(activity);
        } else {
            setup(activity);
        }
    }

    /**
     * Every call builds a new view tree and setContentView discards the previous one, so nothing
     * from an earlier render survives except fragments in the container.
     */
    private static void render(Activity activity) {
        State state = state(activity);
        UiCustomizationManager.Palette p = UiCustomizationManager.getPalette(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(p.windowBg);
        ViewCompat.setOnApplyWindowInsetsListener(root, new ThrowHelper(15));
        int selected = state.category;
        // The activity title and toolbar title follow the same rule: "AccessiMind" on the menu,
        // otherwise the localized category title.
        activity.setTitle(selected < 0 ? "AccessiMind" : getTabTitle(activity, selected));
        Context m = UiStyles.getThemedContext(activity);
        MaterialToolbar toolbar = new MaterialToolbar(m);
        toolbar.setTitle(state.category >= 0 ? getTabTitle(activity, state.category) : "AccessiMind");
        toolbar.setTitleTextColor(p.primaryText);
        UiStyles.applyTextStyles(toolbar);
        toolbar.setMinimumHeight(dp(activity, 64));
        toolbar.setBackgroundColor(p.surfaceBg);
        // The back navigation icon exists only inside a category; the menu screen has none.
        if (state.category >= 0) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.getNavigationIcon().setTint(p.primaryText);
            toolbar.setNavigationContentDescription(RHelper.getString(activity, "nav_back_up_cd"));
            toolbar.setNavigationOnClickListener(new ActivityClickListener(activity, 0));
        }
        root.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The permissions button appears only on the menu and only when the host supplies both an
        // intent and a title.
        if (selected < 0) {
            Intent permissionsIntent = ReaderSettingsHooks.permissionsIntent(activity);
            CharSequence permissionsTitle = ReaderSettingsHooks.permissionsTitle(activity);
            if (permissionsIntent != null && permissionsTitle != null) {
                MaterialButton permissionsButton = UiStyles.createStyledButton(activity, permissionsTitle.toString());
                permissionsButton.setOnClickListener(view -> launchIntent(activity, permissionsIntent, view));
                LinearLayout.LayoutParams permLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                permLp.setMargins(dp(activity, 16), dp(activity, 8), dp(activity, 16), 0);
                root.addView(permissionsButton, permLp);
            }
        }
        String hint = RHelper.getString(activity, "search_settings_hint");
        // Strips leading characters that are neither letters nor digits, so "* Search settings"
        // becomes "Search settings".
        String displayHint = hint.replaceAll("^[^\\p{L}\\p{N}]+", "");
        MaterialButton searchButton = UiStyles.createStyledButton(activity, displayHint);
        searchButton.setOnClickListener(new ActivityClickListener(activity, 1));
        LinearLayout.LayoutParams searchLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        searchLp.setMargins(dp(activity, 16), dp(activity, 8), dp(activity, 16), dp(activity, 8));
        root.addView(searchButton, searchLp);
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        // Zero height with weight 1 lets the container take all space left below the toolbar and
        // buttons.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        activity.setContentView(root);
        // Looked up after setContentView, so it finds a fragment left in the container by an
        // earlier render or by activity recreation.
        Fragment fragment = activity.getFragmentManager().findFragmentById(CONTAINER_ID);
        if (state.category < 0) {
            // The old category fragment must be removed, or it would be drawn on top of the menu;
            // commitAllowingStateLoss lets this run even after state has been saved.
            if (fragment != null) activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            ScrollView scrollView = new ScrollView(activity);
            scrollView.setFillViewport(true);
            scrollView.setClipToPadding(false);
            LinearLayout menu = new LinearLayout(activity);
            menu.setOrientation(LinearLayout.VERTICAL);
            menu.setPadding(dp(activity, 16), dp(activity, 8), dp(activity, 16), dp(activity, 24));
            // One full-width row per category, labelled with the localized title.
            for (int i = 0; i < TITLE_RES_IDS.length; i++) {
                final int index = i;
                MaterialButton row = UiStyles.createStyledButton(activity, getTabTitle(activity, i));
                // Row ids are offset by the category index so focus can return to the last opened one.
                row.setId(0xad1000 + i);
                row.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                row.setOnClickListener(v -> selectTab(activity, null, index));
                LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowLp.bottomMargin = dp(activity, 8);
                menu.addView(row, rowLp);
            }
            scrollView.addView(menu);
            container.addView(scrollView);
            // returnFocus is cleared before posting, so a later render does not refocus the same
            // row again; posting waits until the new layout is attached.
            if (state.returnFocus >= 0) {
                View target = menu.findViewById(0xad1000 + state.returnFocus);
                state.returnFocus = -1;
                target.post(new DispatchRunnable2(target, 20, activity));
            }
        } else {
            Bundle args = new Bundle();
            args.putInt("tab_index", state.category);
            // Categories 1 and 2 have their own fragment classes; every other category uses
            // SettingsFragment2, which receives the category through the "tab_index" argument.
            String className = state.category == 1
                ? "com.ixlezo.accessimind.settings.ActionSetting$ActionPreferenceFragment"
                : state.category == 2
                    ? "com.ixlezo.accessimind.settings.ContentSetting$ContentPreferenceFragment"
                    : "com.ixlezo.accessimind.AccessiMindActivity$SettingsFragment2";
            Fragment preference = Fragment.instantiate(activity, className, args);
            activity.getFragmentManager().beginTransaction()
                .replace(CONTAINER_ID, preference).commitAllowingStateLoss();
        }
        // Asks for insets again, because the new root replaced the view that last received them.
        ViewCompat.requestApplyInsets(root);
        toolbar.post(new DeferredAction3(0, toolbar));
    }

    /**
     * Joins the system locale tag and six customization values with "|"; any change in one of them
     * makes onResume rebuild the screen.
     */
    private static String signature(Activity activity) {
        return ContextMenuLocalizer.getSystemPrimaryLocale().toLanguageTag() + "|"
            + UiCustomizationManager.getThemeMode(activity) + "|"
            + UiCustomizationManager.getFontScalePercent(activity) + "|"
            + UiCustomizationManager.isExpandedTextSpacing(activity) + "|"
            + UiCustomizationManager.getTargetSizeMode(activity) + "|"
            + UiCustomizationManager.isForceBoldText(activity) + "|"
            + UiCustomizationManager.isHighVisibilityBorders(activity);
    }

    /**
     * Creates and stores a fresh State the first time an activity is seen, so callers never get
     * null.
     */
    private static State state(Activity activity) {
        State state = STATES.get(activity);
        if (state == null) {
            state = new State();
            STATES.put(activity, state);
        }
        return state;
    }

    /**
     * A null context returns at once; any error in the body is logged and swallowed, so a caller
     * such as setup always goes on to render.
     */
    public static void initDefaults(Context context) {
        if (context == null) return;
        try {
            SettingsPreservationManager.ensureInitialized(context);
            SelectorQuickOptionsHelper.ensureDefaultSelectorSets(context);
            boolean syncedV5 = false;
            // Runs over both credential storage and device-protected storage, since each has its
            // own default SharedPreferences file.
            Context[] contexts = new Context[]{context, context.createDeviceProtectedStorageContext()};
            boolean bFlagUseLeftRight = true;
            boolean bFlagUseWebMove = true;
            boolean bFlagUseViewMove = true;
            boolean bFlagUseViewTypeMoveMode = false;
            // The flags are reassigned on every pass, so after the loop they hold the values read
            // from the last non-null preferences, those of device-protected storage.
            for (Context ctx : contexts) {
                if (ctx == null) continue;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
                if (prefs == null) continue;
                // One-time application of the default gesture and multi-touch preferences
                boolean needsSync = !prefs.getBoolean("accessimind_defaults_v5", false);
                // commit() writes synchronously, so the defaults and the marker key are saved
                // together before the service is updated below.
                if (needsSync) {
                    android.content.SharedPreferences.Editor edit = prefs.edit();
                    edit.putBoolean("use_multi_touch_mode", true);
                    edit.putBoolean("use_left_right", true);
                    edit.putBoolean("use_view_type_move", true);
                    edit.putBoolean("use_web_type_move", true);
                    edit.putBoolean("use_view_type_move_mode", false);
                    edit.putString("default_gesture_type", "8");
                    edit.putBoolean("accessimind_defaults_v5", true);
                    edit.commit();
                    android.util.Log.e("ReaderSettings", "AccessiMind default gesture & multi-touch preferences applied to ctx: " + ctx);
                    syncedV5 = true;
                } else {
                    // Gesture types 5-9 need left/right navigation; turn it back on if it was disabled.
                    String currentGestureType = prefs.getString("default_gesture_type", "8");
                    if ("5".equals(currentGestureType) || "6".equals(currentGestureType) ||
                        "7".equals(currentGestureType) || "8".equals(currentGestureType) ||
                        "9".equals(currentGestureType)) {
                        // Only an explicit false is rewritten; a missing key already reads as
                        // true.
                        if (!prefs.getBoolean("use_left_right", true)) {
                            prefs.edit().putBoolean("use_left_right", true).commit();
                            android.util.Log.e("ReaderSettings", "Repaired inconsistent use_left_right=false for gesture type " + currentGestureType);
                            syncedV5 = true;
                        }
                    }
                }
                bFlagUseLeftRight = prefs.getBoolean("use_left_right", true);
                bFlagUseWebMove = prefs.getBoolean("use_web_type_move", true);
                bFlagUseViewMove = prefs.getBoolean("use_view_type_move", true);
                bFlagUseViewTypeMoveMode = prefs.getBoolean("use_view_type_move_mode", false);
            }
            // The snapshot is taken only when one of the passes wrote something.
            if (syncedV5) {
                SettingsPreservationManager.flushAndSnapshot(context);
            }
            // Push the flags to the running service instance, if there is one
            try {
                // Looked up by name through reflection; a missing class, missing method or null
                // instance leaves the saved preferences as the only effect.
                Class<?> serviceClass = Class.forName("com.ixlezo.accessimind.AccessiMindAccessibilityService");
                java.lang.reflect.Method getMethod = serviceClass.getMethod("getInstance");
                Object instance = getMethod.invoke(null);
                if (instance != null) {
                    java.lang.reflect.Method setLRMethod = serviceClass.getMethod("setUseLeftRight", boolean.class);
                    setLRMethod.invoke(instance, bFlagUseLeftRight);
                    java.lang.reflect.Method setWebMethod = serviceClass.getMethod("setUseWebMove", boolean.class);
                    setWebMethod.invoke(instance, bFlagUseWebMove);
                    java.lang.reflect.Method setViewMethod = serviceClass.getMethod("setUseViewMove", boolean.class);
                    setViewMethod.invoke(instance, bFlagUseViewMove);
                    java.lang.reflect.Method setVTMMMethod = serviceClass.getMethod("setUseViewTypeMoveMode", boolean.class);
                    setVTMMMethod.invoke(instance, bFlagUseViewTypeMoveMode);
                    android.util.Log.e("ReaderSettings", "Live AccessiMindAccessibilityService navigation defaults synchronized: useLeftRight=" + bFlagUseLeftRight);
                }
            } catch (Throwable ignored) {
                // No running service or reflection failed; the preferences are already saved.
            }
        } catch (Throwable t) {
            android.util.Log.e("ReaderSettings", "initDefaults error", t);
        }
    }

    /**
     * The signature is stored before render, so the next onResume compares against the values this
     * render used.
     */
    public static void setup(Activity activity) {
        ContextMenuLocalizer.syncServiceLocale(activity);
        initDefaults(activity);
        State state = state(activity);
        state.signature = signature(activity);
        render(activity);
    }
}
