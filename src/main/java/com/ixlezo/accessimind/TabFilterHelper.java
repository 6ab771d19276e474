/*
 * Reduces a settings PreferenceScreen to the top-level entries of one tab, then adds entries built
 * in code and sets click listeners that open activities by class name. filter is the main entry
 * point. It reads the tab index from the fragment arguments, removes every direct child whose key
 * is outside that tab's set, and records the index in the screen extras. It then injects the tab's
 * extra entries, attaches listeners and passes the fragment to SettingsNavigationHelper. Injection
 * runs after pruning so the added entries are not removed. Every injection path goes through
 * ensurePreference, which skips keys that are already present.
 */
package com.ixlezo.accessimind;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimind.settings.UiCustomizationManager;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper class to filter preferences based on the selected tab.
 */
public class TabFilterHelper {
    /**
     * Log tag shared by filter, attachHandlers and the click listeners.
     */
    private static final String TAG = "TabFilterHelper";

    // Define keys for each tab
    private static final Set<String> TAB_0_KEYS = new HashSet<>(Arrays.asList(
            "general_settings",
            "tts_settings",
            "feed_setting",
            "acc_settings",
            "notification_setting"
    ));

    /**
     * Each set lists the direct-child keys that survive filter for that tab; a key in no set is
     * removed on every tab.
     */
    private static final Set<String> TAB_1_KEYS = new HashSet<>(Arrays.asList(
            "action_setting"
    ));

    private static final Set<String> TAB_2_KEYS = new HashSet<>(Arrays.asList(
            "content_setting"
    ));

    /**
     * All four keys here get launch listeners in attachHandlers, and tab 3 also receives the
     * automatic labeling entry from injectPortedFeaturePreferences.
     */
    private static final Set<String> TAB_3_KEYS = new HashSet<>(Arrays.asList(
            "ai_general_config",
            "ai_chat",
            "speech_translation",
            "ocr_setting"
    ));

    // Tab 4 keeps no static preferences
    private static final Set<String> TAB_4_KEYS = new HashSet<>(Arrays.asList(
    ));

    private static final Set<String> TAB_5_KEYS = new HashSet<>(Arrays.asList(
            "advanced_setting",
            "voice_commands_and_dictation"
    ));

    /**
     * Sets are matched by exact key through contains, so a renamed XML key silently drops that
     * entry from its tab.
     */
    private static final Set<String> TAB_6_KEYS = new HashSet<>(Arrays.asList(
            "plugin",
            "tool",
            "download",
            "more_setting"
    ));

    private static final Set<String> TAB_7_KEYS = new HashSet<>(Arrays.asList(
            "help_feed"
    ));

    /**
     * Filters the preferences in the given fragment based on the tab index passed in arguments.
     * @param fragment The PreferenceFragment to filter.
     */
    public static void filter(final PreferenceFragment fragment) {
        // A null fragment makes the whole call a no-op, with nothing logged.
        if (fragment == null) {
            return;
        }

        // The screen is null until preferences have been added to the fragment, so filter must run
        // after inflation or it returns without doing anything.
        final PreferenceScreen screen = fragment.getPreferenceScreen();
        if (screen == null) {
            return;
        }

        // Get tab index from arguments
        int tabIndex = 0;
        // Missing arguments or a missing "tab_index" both give tab 0.
        if (fragment.getArguments() != null) {
            tabIndex = fragment.getArguments().getInt("tab_index", 0);
        }

        // Determine which keys to keep
        Set<String> keysToKeep;
        // Any unlisted index shows tab 0's keys, but the raw index is still used afterwards. For
        // example, tab_index 9 keeps the tab 0 entries, stores 9 in the extras and logs 9, and
        // injectPortedFeaturePreferences adds nothing because it only handles 0, 3 and 4.
        switch (tabIndex) {
            case 0:
                keysToKeep = TAB_0_KEYS;
                break;
            case 1:
                keysToKeep = TAB_1_KEYS;
                break;
            case 2:
                keysToKeep = TAB_2_KEYS;
                break;
            case 3:
                keysToKeep = TAB_3_KEYS;
                break;
            case 4:
                keysToKeep = TAB_4_KEYS;
                break;
            case 5:
                keysToKeep = TAB_5_KEYS;
                break;
            case 6:
                keysToKeep = TAB_6_KEYS;
                break;
            case 7:
                keysToKeep = TAB_7_KEYS;
                break;
            default:
                keysToKeep = TAB_0_KEYS;
                break;
        }

        // List to hold preferences to remove
        List<Preference> toRemove = new ArrayList<>();

        // Removals are collected first and applied after the loop, because removing inside the
        // indexed loop shifts later children down. Removing index 0 would move child 1 to index 0
        // while i advances to 1, so that child would be skipped.
        int count = screen.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference pref = screen.getPreference(i);
            if (pref == null) {
                continue;
            }

            // Only direct children are checked, so preferences nested inside a kept category stay
            // even if their keys appear in no set.
            String key = pref.getKey();
            // Preferences without a key are removed as well
            if (key == null || !keysToKeep.contains(key)) {
                toRemove.add(pref);
            }
        }

        // Remove the preferences
        for (Preference pref : toRemove) {
            screen.removePreference(pref);
        }

        // If the fragment is detached, activity is null: injection and handler attachment then
        // return early, while the extras and navigation helper steps still run.
        Activity activity = fragment.getActivity();
        // Records which tab the screen was filtered for, under "settings.category" in the screen's
        // extras.
        screen.getExtras().putInt("settings.category", tabIndex);
        injectPortedFeaturePreferences(activity, screen, tabIndex);
        attachHandlers(activity, screen);
        SettingsNavigationHelper.enhancePreferenceFragment(fragment);

        // The kept count is read after injection, so it includes any entry that
        // injectPortedFeaturePreferences added.
        Log.i(TAG, "Tab " + tabIndex + " active. Removed " + toRemove.size() + " items, kept " + screen.getPreferenceCount() + " items.");
    }

    /**
     * Injects the custom gesture builder preference into the action fragment.
     *
     * @param fragment The action PreferenceFragment.
     */
    public static void injectGestureBuilderIntoActionFragment(final PreferenceFragment fragment) {
        // Adds the gesture builder entry unless one is already present, and does nothing when the
        // fragment has no activity or no screen.
        if (fragment == null) return;
        Activity activity = fragment.getActivity();
        PreferenceScreen screen = fragment.getPreferenceScreen();
        
        if (activity != null && screen != null) {
            ensurePreference(activity, screen, "custom_gesture_builder",
                    RHelper.getString(activity, "custom_gesture_builder_title"),
                    RHelper.getString(activity, "custom_gesture_builder_summary"),
                    "com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity");
        }
    }

    /**
     * Replaces the click listener of each direct child whose key matches one of the listed keys,
     * and leaves other children unchanged. Each listener starts an explicit activity in this app's
     * package. A start failure such as a missing activity is logged, and the click is still
     * reported as handled, so the framework does not act on the click itself.
     */
    private static void attachHandlers(final Activity activity, PreferenceScreen screen) {
        if (activity == null || screen == null) return;
        // Captured as a final local so the anonymous listeners can build their intents.
        final String packageName = activity.getPackageName();

        int count = screen.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference pref = screen.getPreference(i);
            if (pref == null) continue;
            String key = pref.getKey();
            if (key == null) continue;
            
            // Only the first matching branch applies, and a preference keeps its existing listener
            // when no branch matches.
            if ("ai_general_config".equals(key)) {
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            Intent intent = new Intent();
                            // The target is named by a class string, so a renamed activity class
                            // fails only at click time, and that failure lands in the catch below.
                            intent.setClassName(packageName, "com.ixlezo.accessimind.settings.AiGeneralConfigActivity");
                            activity.startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            Log.e(TAG, "Error starting AiGeneralConfigActivity", e);
                            return true; // Consume
                        }
                    }
                });
            } else if ("ai_config".equals(key)) {
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            Intent intent = new Intent();
                            intent.setClassName(packageName, "com.ixlezo.accessimind.settings.AiConfigSetting");
                            activity.startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            Log.e(TAG, "Error starting AiConfigSetting", e);
                            return true; // Consume
                        }
                    }
                });
            } else if ("ai_chat".equals(key)) {
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            Intent intent = new Intent();
                            intent.setClassName(packageName, "com.ixlezo.accessimind.settings.ChatActivity");
                            activity.startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            Log.e(TAG, "Error starting ChatActivity", e);
                            return true; // Consume
                        }
                    }
                });
            } else if ("voice_helper_setting".equals(key)) {
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            Intent intent = new Intent();
                            intent.setClassName(packageName, "com.ixlezo.accessimind.settings.VoiceHelperSetting");
                            activity.startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            Log.e(TAG, "Error starting VoiceHelperSetting", e);
                            return true; // Consume
                        }
                    }
                });
            } else if ("speech_translation".equals(key)) {
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            Intent intent = new Intent();
                            intent.setClassName(packageName, "com.ixlezo.accessimind.translation.SpeechTranslationActivity");
                            activity.startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            Log.e(TAG, "Error starting SpeechTranslationActivity", e);
                            return true; // Consume
                        }
                    }
                });
            } else if ("ocr_setting".equals(key)) {
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            Intent intent = new Intent();
                            intent.setClassName(packageName, "com.ixlezo.accessimind.CameraActivity");
                            activity.startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            Log.e(TAG, "Error starting CameraActivity", e);
                            return true; // Consume
                        }
                    }
                });
            }
        }
    }

    /**
     * Creates a plain preference that launches className and appends it to parent. Nothing is
     * changed when parent already has a preference with the key, so repeated calls do not add
     * duplicates.
     */
    private static void ensurePreference(Activity activity, PreferenceGroup parent, String key, String title, String summary, final String className) {
        // An existing entry keeps its old title, summary and listener; this method never refreshes
        // them.
        if (parent.findPreference(key) != null) return;
        
        Preference pref = new Preference(activity);
        pref.setKey(key);
        pref.setTitle(title);
        pref.setSummary(summary);
        
        // Set Intent on the preference, but handle click manually
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), className);
        // The title also travels to the started activity as the "__name" extra.
        intent.putExtra("__name", title);
        pref.setIntent(intent);
        
        // The listener starts the same intent itself and returns true even on failure, so the
        // framework does not launch the intent a second time.
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    activity.startActivity(intent); // Reuse Intent
                    return true;
                } catch (Exception e) {
                    Log.e(TAG, "Error starting " + className, e);
                    return true;
                }
            }
        });
        
        // New entries are appended after the existing children, so injected items appear at the
        // end of the tab.
        parent.addPreference(pref);
    }

    /**
     * Tabs 0, 3 and 4 each get one entry built in code, and every other index gets none. Tab 4
     * keeps no static keys, so this entry is the only one it shows.
     */
    private static void injectPortedFeaturePreferences(Activity activity, PreferenceScreen screen, int tabIndex) {
        if (activity == null || screen == null) return;

        if (tabIndex == 0) {
            // The title is looked up through RHelper by name, while the summary comes directly
            // from the app's string resources.
            ensurePreference(activity, screen, "call_management_settings",
                    RHelper.getString(activity, "call_management_title"),
                    activity.getString(R.string.call_two_finger_gesture_summary),
                    "com.ixlezo.accessimind.call.CallManagementActivity");
        } else if (tabIndex == 3) {
            ensurePreference(activity, screen, "automatic_labeling_settings",
                    RHelper.getString(activity, "automatic_labeling_title"),
                    RHelper.getString(activity, "automatic_labeling_summary"),
                    "com.ixlezo.accessimind.settings.AutomaticLabelingSettingsActivity");
        } else if (tabIndex == 4) {
            ensurePreference(activity, screen, "ui_customization_settings",
                    RHelper.getString(activity, "ui_customization_title"),
                    activity.getString(R.string.reader_material_appearance_summary),
                    "com.ixlezo.accessimind.settings.UiCustomizationSettingsActivity");
        }
    }

    /**
     * Either refreshes the existing UI customization entry or creates it, with a summary such as
     * "<appearance summary> (<current customization text>)". The summary is rebuilt on every call,
     * so calling this again picks up changed customization state.
     */
    public static void injectUiCustomizationIntoGeneralFragment(final PreferenceFragment fragment) {
        if (fragment == null) return;
        Activity activity = fragment.getActivity();
        PreferenceScreen screen = fragment.getPreferenceScreen();
        if (activity == null || screen == null) return;

        String summary = activity.getString(R.string.reader_material_appearance_summary) + " (" + UiCustomizationManager.buildSummaryText(activity) + ")";
        // An existing entry only has its title and summary updated; its click listener and intent
        // stay as they were.
        Preference pref = screen.findPreference("ui_customization_settings");
        if (pref != null) {
            pref.setTitle(RHelper.getString(activity, "ui_customization_title"));
            pref.setSummary(summary);
            return;
        }
        ensurePreference(activity, screen, "ui_customization_settings",
                RHelper.getString(activity, "ui_customization_title"), summary,
                "com.ixlezo.accessimind.settings.UiCustomizationSettingsActivity");
    }


}
