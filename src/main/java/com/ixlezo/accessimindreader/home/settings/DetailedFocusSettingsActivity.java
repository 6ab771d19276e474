/*
 * Builds a screen of on/off switches in code for a detailed focus mode: one master switch, then a
 * category of per-detail switches for view id, class name, hierarchy, actions, extras, bounds and
 * sound. Values go to a named preferences file in device-protected storage under literal
 * accessimind.detailed_focus.* keys. Every switch gets its own VolumeToggleListener built from its
 * key.
 */
package com.ixlezo.accessimindreader.home.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.ixlezo.accessimindreader.R;

import unnamed.VolumeToggleListener;

public final class DetailedFocusSettingsActivity
        extends PreferenceActivity {

    public static final int DEFAULT_STATE = 0;


    /**
     * Creates one checkbox with its key, labels and default value, attaches a listener built from
     * that key, and then adds it to parent. The parent must already be attached to the screen for
     * the add to succeed.
     */
    public final void addCheckBoxPreference(
            final PreferenceGroup parent,
            final String key,
            final int title,
            final int summary,
            final boolean defaultValue
    ) {
        final CheckBoxPreference preference =
                new CheckBoxPreference(this);

        preference.setKey(key);
        preference.setTitle(title);
        preference.setSummary(summary);
        // Used only when nothing is stored under the key yet; a value already saved takes
        // priority.
        preference.setDefaultValue(defaultValue);

        preference.setOnPreferenceChangeListener(
                new VolumeToggleListener(
                        this,
                        key,
                        0
                )
        );

        // Added last, so the listener is already in place when the stored or default value is
        // loaded as the checkbox joins the hierarchy.
        parent.addPreference(preference);
    }


    @Override
    @SuppressWarnings("deprecation")
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(
                R.string.detailed_focus_mode_title
        );


        // Device-protected storage can be read before the user first unlocks the device. Both
        // storage settings come before the screen is created and filled, so every switch reads and
        // writes that one file.
        getPreferenceManager().setStorageDeviceProtected();

        getPreferenceManager().setSharedPreferencesName(
                "com.ixlezo.accessimindreader_preferences"
        );


        final PreferenceScreen screen =
                getPreferenceManager().createPreferenceScreen(this);


        setPreferenceScreen(screen);


        /*
         * Ana özellik anahtarı.
         */
        addCheckBoxPreference(
                screen,
                "accessimind.detailed_focus.enabled",
                R.string.detailed_focus_mode_title,
                R.string.detailed_focus_mode_summary,
                false
        );


        // The category is added to the screen before its switches, because a group must be
        // attached to a preference manager before children can be added to it.
        final PreferenceCategory detailCategory =
                new PreferenceCategory(this);

        detailCategory.setTitle(
                R.string.detailed_focus_mode_settings_title
        );


        screen.addPreference(detailCategory);


        /*
         * Focus bilgilerinde gösterilecek ayrıntılar.
         */
        addCheckBoxPreference(
                detailCategory,
                "accessimind.detailed_focus.view_id",
                R.string.detailed_focus_pref_view_id,
                R.string.detailed_focus_pref_view_id_summary,
                true
        );

        addCheckBoxPreference(
                detailCategory,
                "accessimind.detailed_focus.class_name",
                R.string.detailed_focus_pref_class_name,
                R.string.detailed_focus_pref_class_name_summary,
                true
        );

        addCheckBoxPreference(
                detailCategory,
                "accessimind.detailed_focus.hierarchy",
                R.string.detailed_focus_pref_hierarchy,
                R.string.detailed_focus_pref_hierarchy_summary,
                true
        );

        addCheckBoxPreference(
                detailCategory,
                "accessimind.detailed_focus.actions",
                R.string.detailed_focus_pref_actions,
                R.string.detailed_focus_pref_actions_summary,
                true
        );

        addCheckBoxPreference(
                detailCategory,
                "accessimind.detailed_focus.extras",
                R.string.detailed_focus_pref_extras,
                R.string.detailed_focus_pref_extras_summary,
                true
        );

        // Bounds is the only detail switch that is off by default.
        addCheckBoxPreference(
                detailCategory,
                "accessimind.detailed_focus.bounds",
                R.string.detailed_focus_pref_bounds,
                R.string.detailed_focus_pref_bounds_summary,
                false
        );

        addCheckBoxPreference(
                detailCategory,
                "accessimind.detailed_focus.sound",
                R.string.detailed_focus_pref_sound,
                R.string.detailed_focus_pref_sound_summary,
                true
        );
    }
}
