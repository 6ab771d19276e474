/*
 * Drives the action settings screen, which is an activity holding a preference fragment built from
 * the action_setting XML. When the activity's launch data points at an archive, it first unpacks
 * that archive into a gesture package directory. The fragment fills its package and app lists on a
 * background task from the gesture and hot key directories and the installed app list. It keeps
 * each summary in step with the stored value. On every change it stores the value through
 * AccessibilityPrefs and, when an accessibility service instance exists, passes the change to that
 * service, dispatching by title resource. Its description dialogs are built from each package's
 * config JSON, and a static recreatePending flag lets a child screen ask for the fragment to be
 * rebuilt on the next resume.
 */
package com.ixlezo.accessimind.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.BaseActivity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.SelectorQuickOptionsHelper;
import com.ixlezo.accessimind.TabFilterHelper;
import com.ixlezo.accessimind.dialog.FileDialog;
import com.ixlezo.accessimind.translation.ContextMenuLocalizer;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.ShakeProximityController;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.core.accessibility.GestureDispatcher;
import com.ixlezo.accessimindsdk.host.ReaderSelectionHooks;
import com.ixlezo.accessimindsdk.host.ReaderSettingsHooks;
import com.ixlezo.accessimindsdk.runtime.LuaResources;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

import unnamed.StringUtils;
import unnamed.VolumeStreams;
import unnamed.NodeBounds;
import unnamed.PreferenceChangeListener;
import unnamed.StringJoiner2;
import unnamed.TalkBackAppCollector;
import unnamed.AccessibilityServiceRegistry;
import unnamed.VolumeToggleListener;

/**
 * Activity that places ActionPreferenceFragment into android.R.id.content. On resume it swaps in a
 * fresh fragment when setsReCreate has been called since the last resume.
 */
public class ActionSetting extends BaseActivity {
    private static ActionSetting currentActivity;
    public final static int DEFAULT_MODE = 0;
    /**
     * Maps setting keys to display titles and is loaded once with the class.
     * buildGestureDescription uses it both to decide which config keys to show and to label them.
     */
    private static HashMap<String, String> settingLabels = GestureDispatcher.getGestureTitles();
    /**
     * Static, so that GestureSetting, opened from the fragment, can set it through setsReCreate
     * while this activity is paused. onResume reads it and then clears it.
     */
    private static boolean recreatePending;

    /**
     * Returns the shared static map itself rather than a copy, so any change a caller makes is
     * seen by the description code below.
     */
    public static HashMap getSettingLabels() {
        return settingLabels;
    }

    /**
     * Preference fragment that acts as its own change and click listener. Most preferences end up
     * in onPreferenceChange or onPreferenceClick, where the branch is chosen by the preference's
     * title resource id, not by its key.
     */
    public static class ActionPreferenceFragment extends BasePreferenceFragment {
        private static final String YOU_TU_KEY = "_YouTu_Key";
        /**
         * Assigned partway through onCreate. normalizePreferenceSummaries and the Set branch of
         * onPreferenceChange read this field, so neither may run before that assignment.
         */
        private SharedPreferences prefs;
        /**
         * Display labels for default_gesture_type, where entry i belongs to the stored value
         * String.valueOf(i). They are used to rebuild that preference's summary after each change.
         */
        private String[] gestureTypeEntries;
        /**
         * Kept as fields so onPreferenceChange can update the summary of the custom hot key and
         * custom gesture entries, and the hot key entry's enabled state, when the matching package
         * changes.
         */
        private Preference customHotKeyPreference;
        private Preference customGesturePreference;
        /**
         * The running list loader, or null once it has delivered its result or been cancelled.
         * onDestroy cancels it so its result never reaches a destroyed fragment.
         */
        private AsyncTask<?, ?, ?> choiceLoad;

        /**
         * Gate checked before offering per-app packages, per-app descriptions and the config
         * fallback for gesture descriptions. It returns true here.
         */
        private boolean isAllowed() {
            return true;
        }

        /**
         * Builds the entry values for an app multi-select list: every app in allApp, plus each
         * selected package that is no longer installed, so a stale selection still has a matching
         * entry. For example, with allApp holding a and b, installed a and b, and selected a and
         * z, the result holds a, b and z in FileNameComparator order. A selected package that is
         * installed is not added again, because allApp already holds it.
         */
        private static String[] applicationChoices(ArrayList<String> allApp, Set<String> installedApp,
                                                   Set<String> selectedApp) {
            ArrayList<String> list = new ArrayList<>(allApp);
            for (String pkg : selectedApp) {
                if (!installedApp.contains(pkg)) {
                    list.add(pkg);
                }
            }
            // The sort runs after appending, so the uninstalled selections are mixed into the
            // order rather than placed at the end.
            String[] array = list.toArray(new String[0]);
            Arrays.sort(array, new FileNameComparator());
            return array;
        }

        /**
         * Walks the group tree depth first. It registers this fragment as change listener on every
         * leaf preference and sets each leaf's summary from the stored value. Nested groups are
         * only recursed into and do not get a listener themselves.
         */
        private void normalizePreferenceSummaries(PreferenceGroup group) {
            int count = group.getPreferenceCount();
            for (int i = 0; i < count; ++i) {
                Preference preference = group.getPreference(i);
                if (preference instanceof PreferenceGroup) {
                    normalizePreferenceSummaries((PreferenceGroup) preference);
                    continue;
                }
                preference.setOnPreferenceChangeListener(this);
                if (preference instanceof ListPreference) {
                    // An empty or missing value leaves the summary from the XML in place.
                    String value = prefs.getString(preference.getKey(), "");
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    String label = ContextMenuLocalizer.normalizeMenuItemName(value);
                    try {
                        // ListPreference.getSummary passes the summary to String.format, so
                        // calling it here makes a stray percent sign fail now rather than when the
                        // list draws. The retry escapes each percent as %%, and if that still
                        // fails the summary is cleared.
                        preference.setSummary(label);
                        preference.getSummary();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        try {
                            preference.setSummary(label.toString().replace("%", "%%"));
                            preference.getSummary();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                            preference.setSummary(null);
                        }
                    }
                } else if (preference instanceof MultiSelectListPreference) {
                    // An empty selection keeps the summary from the XML.
                    Collection<String> set = prefs.getStringSet(preference.getKey(), new HashSet<String>());
                    if (set == null || set.isEmpty()) {
                        continue;
                    }
                    // Reading-control sets store item indexes as strings, and these are shown as
                    // titles in ascending index order. For example, a stored set of "2" and "0"
                    // becomes the summary "[t0, t2]", using entries 0 and 2 of view_type_title.
                    if (preference.getKey().equals(getString(R.string.view_type_move))) {
                        String[] titleArray = getResources().getStringArray(R.array.view_type_title);
                        ArrayList<Integer> list = new ArrayList<>();
                        for (String s : set) {
                            list.add(Integer.parseInt(s));
                        }
                        Collections.sort(list);
                        set = new ArrayList<>();
                        for (int index : list) {
                            set.add(titleArray[index]);
                        }
                    } else if (preference.getKey().equals(getString(R.string.web_type_move))) {
                        // Same index-to-title conversion, using web_type_title for the web
                        // reading-control set.
                        String[] titleArray = getResources().getStringArray(R.array.web_type_title);
                        ArrayList<Integer> list = new ArrayList<>();
                        for (String s : set) {
                            list.add(Integer.parseInt(s));
                        }
                        Collections.sort(list);
                        set = new ArrayList<>();
                        for (int index : list) {
                            set.add(titleArray[index]);
                        }
                    }
                    // Any other set shows its raw stored values, in the set's own iteration order.
                    preference.setSummary(set.toString());
                }
            }
        }

        /**
         * Static accessor that the anonymous click listeners in onCreate use to read the prefs
         * field.
         */
        public static SharedPreferences getPrefs(ActionPreferenceFragment fragment) {
            return fragment.prefs;
        }

        /**
         * Returns the text shown for one gesture package. "TalkBack" has no package directory, so
         * its text is collected from every registered accessibility service by
         * TalkBackAppCollector and joined one entry per line. Any other package reads a file from
         * its gesture directory through getLuaExtPath. If that read throws, the text is rebuilt
         * from the package's config by buildGestureDescription, or the not-found message is used
         * when isAllowed is false.
         */
        private String getGestureDescription(String pkg) {
            if ("TalkBack".equals(pkg)) {
                Activity activity = getActivity();
                HashMap<String, String> gestureTitles = GestureDispatcher.getGestureTitles();
                ArrayList<String> description = new ArrayList<>();
                AccessibilityServiceRegistry.getAll().
                        forEach(new TalkBackAppCollector(gestureTitles, description, activity));
                return TextUtils.join("\n", description);
            } else {
                try {
                    return new String(LuaUtil.readAll(new FileInputStream(AccessiMindSdkApplication.getInstance()
                            .getLuaExtPath(getString(R.string.directory_gestures) + File.separator + pkg, "说明"))));
                } catch (IOException e) {
                    e.printStackTrace();
                    return isAllowed() ? buildGestureDescription(pkg) : getString(R.string
                            .gestures_description_not_found);
                }
            }
        }

        /**
         * Turns a gesture package's config JSON into lines of the form "label:value,\n" and skips
         * any value equal to the default text. Plain keys come first, and only keys that have a
         * label in settingLabels are listed. Each key containing "_double_fling" is then expanded
         * from its nested JSON. Any failure to read or parse the top-level config returns the
         * not-found message.
         */
        private String buildGestureDescription(String pkg) {
            String path = NodeBounds.appendToString(new StringBuilder()
                            .append(getString(R.string.directory_gestures)), File.separator, pkg);
            String def = getString(R.string.value_default);
            try {
                JSONObject object = new JSONObject(new String(LuaUtil
                        .readAll(new FileInputStream(AccessiMindSdkApplication
                                .getInstance().getLuaExtPath(path, "config")))));
                Iterator<?> it = object.keys();
                StringBuilder description = new StringBuilder();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    // Double-fling keys are left out of this pass so their nested JSON is not
                    // printed raw; the second pass expands them.
                    if (settingLabels.containsKey(key) && !key.contains("_double_fling")) {
                        String value = object.optString(key, "");
                        if (!value.equals(def)) {
                            description.append(settingLabels.get(key))
                                    .append(":").append(value).append(",\n");
                        }
                    }
                }
                // A fresh iterator is needed because the first pass used up the previous one.
                it = object.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    if (key.contains("_double_fling")) {
                        try {
                            // The value is itself a JSON object stored as a string. Its heading
                            // uses the label of the key with "_double_fling" removed, followed by
                            // the double-fling text and opened or closed from its enabled flag.
                            // Then each nested key that has a label and a non-default value is
                            // listed, indented by two spaces.
                            JSONObject fling = new JSONObject(object.optString(key));
                            description.append(settingLabels.get(key.replace("_double_fling", "")))
                                    .append(":").append(getString(R.string.double_fling_setting)).append(" ")
                                    .append(fling.optBoolean("enabled") ? getString(R.string.opened)
                                            : getString(R.string.closed)).append(",\n");
                            Iterator<?> flingIt = fling.keys();
                            while (flingIt.hasNext()) {
                                String flingKey = flingIt.next().toString();
                                String flingValue = fling.optString(flingKey, "");
                                if (!flingValue.equals(def) && settingLabels.containsKey(flingKey)) {
                                    description.append("  ").append(settingLabels.get(flingKey))
                                            .append(":").append(flingValue).append(",\n");
                                }
                            }
                        } catch (Exception e) {
                            // A malformed nested object drops only that one double-fling block;
                            // the lines already built are kept.
                            e.printStackTrace();
                        }
                    }
                }
                return description.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return getString(R.string.gestures_description_not_found);
            }
        }

        /**
         * Works like buildGestureDescription but on the hot key directory. Every key in config is
         * printed under its raw name, with no label lookup, no settingLabels filter and no
         * double-fling expansion. Only values equal to the default text are left out, and a read
         * or parse failure returns the not-found message.
         */
        private String buildHotKeyDescription(String pkg) {
            String path = NodeBounds.appendToString(new StringBuilder()
                    .append(getString(R.string.directory_hot_key)), File.separator, pkg);
            String def = getString(R.string.value_default);
            try {
                JSONObject object = new JSONObject(new String(LuaUtil
                        .readAll(new FileInputStream(AccessiMindSdkApplication
                                .getInstance().getLuaExtPath(path, "config")))));
                Iterator<?> it = object.keys();
                StringBuilder description = new StringBuilder();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    String value = object.optString(key, "");
                    if (!value.equals(def)) {
                        description.append(key).append(":").append(value)
                                .append(",\n");
                    }
                }
                return description.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return getString(R.string.gestures_description_not_found);
            }
        }

        /**
         * Public entry to saveFilteredChoices. onPostExecute uses it to drop per-app selections
         * whose app or config no longer exists.
         */
        public static void saveChoices(SharedPreferences prefs, String key,
                                       Set<String> oldPackages, Set<String> newPackages) {
            saveFilteredChoices(prefs, key, oldPackages, newPackages);
        }

        /**
         * Reading-control sets are the two preferences whose values are control indexes and whose
         * storage goes through ReaderSelectionHooks.
         */
        private static boolean isReadingControlSet(String key) {
            return "view_type_move".equals(key) || "web_type_move".equals(key);
        }

        /**
         * Stores newValue under key and returns the value the caller should go on using. A value
         * that is not a Set is stored unchanged. A Set is copied first, and an empty
         * reading-control set is stored as {"0"} so one control stays selected. A
         * MultiSelectListPreference then gets its own copy of the set, so later changes to the
         * returned set do not reach it.
         */
        public static Object normalizeAndSaveMultiSelect(SharedPreferences prefs,
                                                         String key, Preference preference, Object newValue) {
            if (!(newValue instanceof Set)) {
                AccessibilityPrefs.putValue(prefs, key, newValue);
                return newValue;
            }
            HashSet<String> value = new HashSet<>((Set<String>) newValue);
            if (value.isEmpty() && isReadingControlSet(key)) {
                value.add("0");
            }
            AccessibilityPrefs.putValue(prefs, key, value);
            if (preference instanceof MultiSelectListPreference) {
                ((MultiSelectListPreference) preference).setValues(new HashSet<>(value));
            }
            return value;
        }

        // Stores the filtered selection only if the saved one is still the selection read before filtering.
        private static void saveFilteredChoices(SharedPreferences prefs, String key,
                                                Set<String> oldPackages, Set<String> newPackages) {
            // Nothing needs writing when filtering removed nothing.
            if (oldPackages.equals(newPackages)) {
                return;
            }
            // If the stored set changed after oldPackages was read, that newer selection is kept
            // and not overwritten.
            if (oldPackages.equals(prefs.getStringSet(key, Collections.EMPTY_SET))) {
                prefs.edit().putStringSet(key, newPackages).apply();
            }
        }

        /**
         * Sets a multi-select preference's checked values from storage. A null fragment,
         * preference or values, or a fragment with no activity, makes this a no-op.
         * ensureDefaultSelectorSets runs before any stored set is read.
         */
        public static void syncMultiSelectValues(final Fragment fragment,
                                                 final MultiSelectListPreference preference,
                                                 final String[] values) {
            if (fragment == null || preference == null || values == null) {
                return;
            }
            Activity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }
            SelectorQuickOptionsHelper.ensureDefaultSelectorSets(activity);
            SharedPreferences prefs = AccessibilityPrefs.getPreferences(activity);
            String key = preference.getKey();
            // A reading-control key takes its checked set from
            // ReaderSelectionHooks.enabledControls. The last argument is true only for the web
            // set.
            if (isReadingControlSet(key)) {
                preference.setValues(new HashSet<>(ReaderSelectionHooks.enabledControls(
                        prefs, key, "web_type_move".equals(key))));
                return;
            }
            Set<String> available = prefs.getStringSet(key, null);
            HashSet<String> value = new HashSet<>();
            // When nothing is stored, every value is checked and that full set is saved, so a
            // first visit starts with all items on. Otherwise the stored set is copied in
            // unchanged.
            if (available == null || available.isEmpty()) {
                for (String item : values) {
                    value.add(item);
                }
                AccessibilityPrefs.putValue(prefs, key, value);
            } else {
                value.addAll(available);
            }
            preference.setValues(value);
        }

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // Without an activity no resources or preferences can be reached, so nothing is built.
            if (getActivity() == null) return;
            // Device-protected storage lets these preferences be read before the user unlocks the
            // device. A non-empty profile name from the global preferences then points the
            // preference manager at that profile's file.
            getPreferenceManager().setStorageDeviceProtected();
            SharedPreferences deviceProtectedPreferences = AccessibilityPrefs
                    .getGlobalPreferences(getActivity());
            String sharedPreferencesName = deviceProtectedPreferences.getString(getString(R.string.profiles), "");
            if (!TextUtils.isEmpty(sharedPreferencesName)) {
                getPreferenceManager().setSharedPreferencesName(sharedPreferencesName);
            }
            final AccessiMindSdkApplication accessiMindSdkApplication = AccessiMindSdkApplication.getInstance();
            addPreferencesFromResource(R.xml.action_setting);
            // Each sub-screen is opened by an intent carrying the preference key as RES_ID, a
            // title as NAME and the default items as DEF_VALUE.
            Preference preference = findPreference(getString(R.string.gesture_settings));
            preference.setIntent(new Intent(getActivity(), GestureManager.class));
            findPreference(getString(R.string.left_edge_gesture_items)).setIntent(new Intent(getActivity(),
                    CommandListSetting.class)
                    .putExtra("RES_ID", getString(R.string.left_edge_gesture_items))
                    .putExtra("NAME", getString(R.string.left_edge_gesture_items_title))
                    .putExtra("DEF_VALUE", getResources().getStringArray(R.array.left_menu_items)));
            findPreference(getString(R.string.right_edge_gesture_items)).setIntent(new Intent(getActivity(),
                    CommandListSetting.class)
                    .putExtra("RES_ID", getString(R.string.right_edge_gesture_items))
                    .putExtra("NAME", getString(R.string.right_edge_gesture_items_title))
                    .putExtra("DEF_VALUE", getResources().getStringArray(R.array.right_menu_items)));
            // Both description entries show their dialog through onPreferenceClick.
            findPreference(getString(R.string.hot_key_description)).setOnPreferenceClickListener(this);
            findPreference(getString(R.string.gesture_description)).setOnPreferenceClickListener(this);
            findPreference(getString(R.string.left_button)).setIntent(new Intent(getActivity(),
                    StringListSetting.class).putExtra("RES_ID", getString(R.string.left_button)).putExtra(
                    "NAME", getString(R.string.left_button_title)).putExtra("DEF_VALUE", getString(
                    R.string.left_button_default_value)));
            findPreference(getString(R.string.right_button)).setIntent(new Intent(getActivity(),
                    StringListSetting.class).putExtra("RES_ID", getString(R.string.right_button)).putExtra(
                    "NAME", getString(R.string.right_button_title)).putExtra("DEF_VALUE", getString(
                    R.string.right_button_default_value)));
            final ListPreference gesturePackagePreference = (ListPreference) findPreference(getString(R.string
                    .gesture_package));
            final MultiSelectListPreference appGesturePackagePreference = (MultiSelectListPreference)
                    findPreference(getString(R.string.app_gesture_package));
            gesturePackagePreference.setOnPreferenceChangeListener(this);
            appGesturePackagePreference.setOnPreferenceChangeListener(this);
            final MultiSelectListPreference gameModePackagePreference = (MultiSelectListPreference)
                    findPreference(getString(R.string.game_mode));
            final MultiSelectListPreference noShortcutPackagePreference = (MultiSelectListPreference)
                    findPreference(getString(R.string.app_no_key_shortcut));
            gameModePackagePreference.setOnPreferenceChangeListener(this);
            noShortcutPackagePreference.setOnPreferenceChangeListener(this);
            final SharedPreferences prefs = AccessibilityPrefs.getPreferences(getActivity());
            // These are the selections stored before the loader runs. saveChoices compares them
            // with storage again afterwards, so an edit made in the meantime is not overwritten.
            final HashSet<String> oldGesturePackages = new HashSet<>(prefs.getStringSet(
                    getString(R.string.app_gesture_package), Collections.EMPTY_SET));
            final ListPreference hotkeyPackagePreference = (ListPreference) findPreference(getString(R.string
                    .hot_key_package));
            final MultiSelectListPreference appHotkeyPackagePreference = (MultiSelectListPreference)
                    findPreference(getString(R.string.app_hot_key_package));
            final HashSet<String> oldHotPackages = new HashSet<>(prefs.getStringSet(
                    getString(R.string.app_hot_key_package), Collections.EMPTY_SET));
            // noKeys holds the stored no-shortcut selection and noKeyShortcut holds the stored
            // game-mode selection. Each one is passed to applicationChoices so that selected apps
            // which are no longer installed stay listed.
            final HashSet<String> noKeys = new HashSet<>(prefs.getStringSet(
                    getString(R.string.app_no_key_shortcut), Collections.EMPTY_SET));
            // Filled on the background thread with the previous per-app selections that still have
            // an installed app and a config file. onPostExecute then reads them back.
            final HashSet<String> allowedGesturePackages = new HashSet<>();
            final HashSet<String> allowedHotkeyPackages = new HashSet<>();
            final HashSet<String> noKeyShortcut = new HashSet<>(prefs.getStringSet(
                    getString(R.string.game_mode), Collections.EMPTY_SET));
            // The default choice text, placed first in both the gesture and the hot key package
            // lists.
            final String def = getString(R.string.value_default);
            // Kept disabled until the loader supplies their entries, so no list dialog can open
            // with empty or outdated choices.
            gesturePackagePreference.setEnabled(false);
            appGesturePackagePreference.setEnabled(false);
            hotkeyPackagePreference.setEnabled(false);
            appHotkeyPackagePreference.setEnabled(false);
            gameModePackagePreference.setEnabled(false);
            noShortcutPackagePreference.setEnabled(false);
            // Builds six arrays off the main thread, in this order: gesture packages, per-app
            // gesture packages, hot key packages, per-app hot key packages, game-mode apps and
            // no-shortcut apps.
            choiceLoad = new AsyncTask<Void, Void, ArrayList<String[]>>() {

                @Override
                public ArrayList<String[]> doInBackground(Void... params) {
                    ArrayList<String[]> result = new ArrayList<>();
                    try {
                        ArrayList<String> allApp = new ArrayList<>(accessiMindSdkApplication.getAllApp());
                        HashSet<String> installApp = new HashSet<>(allApp);
                        String path = accessiMindSdkApplication.getGesturesDir();
                        ArrayList<String> choices = new ArrayList<>();
                        ArrayList<String> others = new ArrayList<>();
                        choices.add(def);
                        choices.add("TalkBack");
                        // A package is any subdirectory that holds a config file. A directory
                        // named after an installed app becomes a per-app package, and the rest
                        // become global choices after default and TalkBack, each listed once. For
                        // example, with com.x installed, a directory com.x holding config goes to
                        // the per-app list, while a directory mypack holding config goes to the
                        // global list.
                        String[] files = new File(path).list();
                        // list returns null when the directory is missing or cannot be read. Only
                        // the fixed choices remain in that case.
                        if (files != null) {
                            Arrays.sort(files, new FileNameComparator());
                            for (String s : files) {
                                if (new File(new File(path, s), "config").exists()) {
                                    if (installApp.contains(s)) {
                                        others.add(s);
                                    } else {
                                        if (!choices.contains(s)) {
                                            choices.add(s);
                                        }
                                    }
                                }
                            }
                        }
                        // Keeps the previous per-app gesture selections whose app is still
                        // installed and whose package directory still holds a config file.
                        for (String app : oldGesturePackages) {
                            if (installApp.contains(app) && new File(new File(path, app), "config").exists()) {
                                allowedGesturePackages.add(app);
                            }
                        }
                        String[] items = new String[choices.size()];
                        choices.toArray(items);
                        String[] otherItems = new String[others.size()];
                        others.toArray(otherItems);
                        result.add(items);
                        result.add(otherItems);
                        // The same scan for the hot key directory, except that there is no
                        // TalkBack entry and global names are not checked for duplicates.
                        path = accessiMindSdkApplication.getHotKeysDir();
                        choices = new ArrayList<>();
                        others = new ArrayList<>();
                        choices.add(def);
                        files = new File(path).list();
                        if (files != null) {
                            Arrays.sort(files, new FileNameComparator());
                            for (String s : files) {
                                if (new File(new File(path, s), "config").exists()) {
                                    if (installApp.contains(s)) {
                                        others.add(s);
                                    } else {
                                        choices.add(s);
                                    }
                                }
                            }
                        }
                        for (String app : oldHotPackages) {
                            if (installApp.contains(app) && new File(new File(path, app), "config").exists()) {
                                allowedHotkeyPackages.add(app);
                            }
                        }
                        items = new String[choices.size()];
                        choices.toArray(items);
                        otherItems = new String[others.size()];
                        others.toArray(otherItems);
                        result.add(items);
                        result.add(otherItems);
                        // Game-mode and no-shortcut lists offer every installed app plus any
                        // selected app that is no longer installed.
                        result.add(applicationChoices(allApp, installApp, noKeyShortcut));
                        result.add(applicationChoices(allApp, installApp, noKeys));
                    } catch (Exception e) {
                        // A failure partway leaves result with fewer than six arrays.
                        // onPostExecute treats that as no data and leaves all six lists disabled.
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                public void onPostExecute(ArrayList<String[]> result) {
                    // Cleared first, so that onDestroy does not try to cancel a task that has
                    // already finished.
                    choiceLoad = null;
                    // Skips the update when the fragment is no longer attached or the loader
                    // stopped early.
                    if (!isAdded() || result.size() != 6) {
                        return;
                    }
                    // Entries and values are the same strings, so the stored value is the package
                    // directory name or app package name itself.
                    gesturePackagePreference.setEntries(result.get(0));
                    gesturePackagePreference.setEntryValues(result.get(0));
                    appGesturePackagePreference.setEntries(result.get(1));
                    appGesturePackagePreference.setEntryValues(result.get(1));
                    hotkeyPackagePreference.setEntries(result.get(2));
                    hotkeyPackagePreference.setEntryValues(result.get(2));
                    appHotkeyPackagePreference.setEntries(result.get(3));
                    appHotkeyPackagePreference.setEntryValues(result.get(3));
                    gameModePackagePreference.setEntryValues(result.get(4));
                    gameModePackagePreference.setEntries(result.get(4));
                    noShortcutPackagePreference.setEntryValues(result.get(5));
                    noShortcutPackagePreference.setEntries(result.get(5));
                    // Writes back the filtered per-app selections, but only where storage still
                    // holds the sets that were read before loading.
                    saveChoices(prefs, getString(R.string.app_gesture_package), oldGesturePackages,
                            allowedGesturePackages);
                    saveChoices(prefs, getString(R.string.app_hot_key_package), oldHotPackages,
                            allowedHotkeyPackages);
                    // The per-app gesture and hot key lists are enabled only when isVipUnlockedFor
                    // allows it. The other four lists are always enabled again.
                    gesturePackagePreference.setEnabled(true);
                    appGesturePackagePreference.setEnabled(isVipUnlockedFor(ActionPreferenceFragment.this));
                    hotkeyPackagePreference.setEnabled(true);
                    appHotkeyPackagePreference.setEnabled(isVipUnlockedFor(ActionPreferenceFragment.this));
                    gameModePackagePreference.setEnabled(true);
                    noShortcutPackagePreference.setEnabled(true);
                }
            }.execute();
            // Entry values for a reading-control set are indexes into its title array; for
            // example, three titles give "0", "1" and "2". Stored selections and summaries both
            // use these indexes.
            MultiSelectListPreference preferenceType = (MultiSelectListPreference) findPreference(getString(R
                    .string.view_type_move));
            String[] arr = getResources().getStringArray(R.array.view_type_title);
            String[] vals = new String[arr.length];
            for (int i = 0; i < arr.length; i++) {
                vals[i] = String.valueOf(i);
            }
            preferenceType.setEntryValues(vals);
            syncMultiSelectValues(this, preferenceType, vals);
            // Same setup for the web reading-control set, using web_type_title.
            preferenceType = (MultiSelectListPreference) findPreference(getString(R.string.web_type_move));
            arr = getResources().getStringArray(R.array.web_type_title);
            vals = new String[arr.length];
            for (int i = 0; i < arr.length; i++) {
                vals[i] = String.valueOf(i);
            }
            preferenceType.setEntryValues(vals);
            syncMultiSelectValues(this, preferenceType, vals);
            // Must be assigned before normalizePreferenceSummaries below, which reads this field.
            this.prefs = AccessibilityPrefs.getPreferences(getActivity());
            // The gesture package summary and the custom gesture entry both show the normalized
            // stored package name, or the default text when none is stored.
            String customGesturePackageText = ContextMenuLocalizer.normalizeMenuItemName(prefs.getString(getString(R.string
                    .gesture_package), getActivity().getString(R.string.value_default)));
            gesturePackagePreference.setSummary(customGesturePackageText);
            normalizePreferenceSummaries(getPreferenceScreen());
            customGesturePreference = findPreference(getString(R.string.custom_gesture_settings));
            customGesturePreference.setSummary(customGesturePackageText);
            // Click handler for the custom gesture entry. TalkBack has no editable package, so its
            // description dialog opens instead. The default package asks for confirmation first,
            // then switches to the custom package and opens its editor. Any other package opens
            // its editor directly.
            customGesturePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Reads the package at click time, not the one shown when the screen was
                    // built, so a change made since then is honoured.
                    String value = getPrefs(ActionPreferenceFragment.this).getString(getString(R.string.gesture_package),
                            getString(R.string.value_default));
                    if ("TalkBack".equals(value)) {
                        return ActionPreferenceFragment.this.onPreferenceClick(
                                findPreference(getString(R.string.gesture_description)));
                    }
                    if (value.equals(getString(R.string.value_default))) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.msg_change_custom_gesture)
                                .setPositiveButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Marks the activity for a fragment rebuild on its
                                                // next resume, so the screen shows the custom
                                                // gesture package when the user returns.
                                                ActionSetting.setsReCreate();
                                                // The custom package's name is the "custom" string
                                                // itself. It is stored as the gesture package and
                                                // also passed as RES_ID to the editor.
                                                String customPackageText = getString(R.string.custom);
                                                AccessibilityPrefs.putSetting(getActivity(),
                                                        R.string.gesture_package, customPackageText);
                                                startActivity(new Intent(getActivity(), GestureSetting.class)
                                                        .putExtra("RES_ID", customPackageText));
                                            }
                                        }
                                )
                                .setNegativeButton(R.string.cancel, null)
                                .create().show();
                        return true;
                    }
                    startActivity(new Intent(getActivity(), GestureSetting.class).putExtra("RES_ID", value));
                    return true;
                }

            });
            // Opens the per-app hot key shortcut screen.
            preference = findPreference(getString(R.string.app_hot_key_shortcut));
            preference.setIntent(new Intent(getActivity(), HotKeyShortcutSetting.class));
            ListPreference doubleFlingTimePreference = (ListPreference) findPreference(
                    getString(R.string.double_fling_time));
            // These strings serve as both labels and values. onPreferenceChange parses the chosen
            // one with Integer.parseInt before passing it to the service.
            arr = new String[]{"250", "300", "500", "750", "1000"};
            doubleFlingTimePreference.setEntries(arr);
            doubleFlingTimePreference.setEntryValues(arr);
            doubleFlingTimePreference.setOnPreferenceChangeListener(this);
            // When isAllowed reports false, each listed preference is disabled and its summary is
            // replaced with a has_vip_summary or message_has_vip text.
            if (!isAllowed()) {
                appGesturePackagePreference.setEnabled(false);
                appGesturePackagePreference.setSummary(getString(R.string.has_vip_summary, getString(R
                        .string.app_gesture_package_summary)));
                findPreference(getString(R.string.use_double_fling)).setSummary(getString(R.string.message_has_vip));
                findPreference(getString(R.string.use_double_fling)).setEnabled(false);
                findPreference(getString(R.string.left_button)).setSummary(getString(R.string.message_has_vip));
                findPreference(getString(R.string.left_button)).setEnabled(false);
                findPreference(getString(R.string.right_button)).setSummary(getString(R.string.message_has_vip));
                findPreference(getString(R.string.right_button)).setEnabled(false);

                findPreference(getString(R.string.use_raw_click)).setEnabled(false);
                findPreference(getString(R.string.use_raw_click)).setSummary(getString(R.string.has_vip_summary,
                        getString(R.string.use_raw_click_summary)));
                findPreference(getString(R.string.use_up_long_quick_menu)).setEnabled(false);
                findPreference(getString(R.string.use_up_long_quick_menu)).setSummary(getString(R.string.has_vip_summary,
                        getString(R.string.use_up_long_quick_menu_summary)));
                findPreference(getString(R.string.use_edge_gesture)).setSummary(getString(R.string.has_vip_summary,
                        getString(R.string.use_edge_gesture_summary)));
                findPreference(getString(R.string.use_edge_gesture)).setEnabled(false);
                findPreference(getString(R.string.left_edge_gesture)).setSummary(getString(R.string.has_vip_summary,
                        getString(R.string.left_edge_gesture_summary)));
                findPreference(getString(R.string.left_edge_gesture)).setEnabled(false);
                findPreference(getString(R.string.right_edge_gesture)).setSummary(getString(R.string.has_vip_summary,
                        getString(R.string.right_edge_gesture_summary)));
                findPreference(getString(R.string.right_edge_gesture)).setEnabled(false);
                findPreference(getString(R.string.left_long_edge_gesture)).setSummary(getString(R.string.has_vip_summary,
                        getString(R.string.left_long_edge_gesture_summary)));
                findPreference(getString(R.string.left_long_edge_gesture)).setEnabled(false);
                findPreference(getString(R.string.right_long_edge_gesture)).setSummary(getString(R.string.has_vip_summary,
                        getString(R.string.right_long_edge_gesture_summary)));
                findPreference(getString(R.string.right_long_edge_gesture)).setEnabled(false);

                findPreference(getString(R.string.down_volume_key_off)).setSummary(getString(R.string.has_vip_summary,
                        getString(R.string.down_volume_key_summary)));
                findPreference(getString(R.string.down_volume_key_off)).setEnabled(false);
                findPreference(getString(R.string.up_volume_key_off)).setSummary(getString(R.string.has_vip_summary,
                        getString(R.string.up_volume_key_summary)));
                findPreference(getString(R.string.up_volume_key_off)).setEnabled(false);
                findPreference(getString(R.string.down_volume_short_key)).setSummary(getString(R.string.has_vip_summary,
                        getString(R.string.down_volume_short_key_summary)));
                findPreference(getString(R.string.down_volume_short_key)).setEnabled(false);
                findPreference(getString(R.string.up_volume_short_key)).setSummary(getString(R.string.has_vip_summary,
                        getString(R.string.up_volume_short_key_summary)));
                findPreference(getString(R.string.up_volume_short_key)).setEnabled(false);

                findPreference(getString(R.string.app_hot_key_shortcut)).setSummary(getString(R.string.has_vip_summary
                        , ""));
                findPreference(getString(R.string.app_hot_key_shortcut)).setEnabled(false);

                findPreference(getString(R.string.use_multi_hot_key)).setSummary(getString(R.string.has_vip_summary, ""));
                findPreference(getString(R.string.use_multi_hot_key)).setEnabled(false);
                findPreference(getString(R.string.up_volume_2_key)).setSummary(getString(R.string.has_vip_summary, ""));
                findPreference(getString(R.string.up_volume_2_key)).setEnabled(false);
                findPreference(getString(R.string.up_volume_3_key)).setSummary(getString(R.string.has_vip_summary, ""));
                findPreference(getString(R.string.up_volume_3_key)).setEnabled(false);
                findPreference(getString(R.string.down_volume_2_key)).setSummary(getString(R.string.has_vip_summary, ""));
                findPreference(getString(R.string.down_volume_2_key)).setEnabled(false);
                findPreference(getString(R.string.down_volume_3_key)).setSummary(getString(R.string.has_vip_summary, ""));
                findPreference(getString(R.string.down_volume_3_key)).setEnabled(false);

                appHotkeyPackagePreference.setEnabled(false);
                appHotkeyPackagePreference.setSummary(getString(R.string.has_vip_summary,
                        getString(R.string.app_hot_key_package_summary)));
            }
            // The custom hot key editor stays disabled while the default hot key package is
            // selected. onPreferenceChange enables it again for any other package.
            String customHotKeyPackageValue = ContextMenuLocalizer.normalizeMenuItemName(prefs.getString(
                    getString(R.string.hot_key_package),
                    getActivity().getString(R.string.value_default)));
            customHotKeyPreference = findPreference(getString(R.string.custom_hot_key_settings));
            customHotKeyPreference.setSummary(customHotKeyPackageValue);
            if (customHotKeyPackageValue.equals(getString(R.string.value_default))) {
                customHotKeyPreference.setEnabled(false);
            }
            // Opens the hot key editor for the stored hot key package, or for the custom package
            // when none is stored.
            customHotKeyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(getActivity(), HotKeySetting.class)
                            .putExtra("RES_ID",
                                    getPrefs(ActionPreferenceFragment.this).getString(
                                            getString(R.string.hot_key_package),
                                            getString(R.string.custom))));
                    return true;
                }

            });
            // Opens the hot key package manager screen.
            preference = findPreference(getString(R.string.hot_key_settings));
            preference.setIntent(new Intent(getActivity(), HotKeyManager.class));

            // Build.VERSION_CODES.R is Android 11, which is the number passed into the no_support
            // message.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                findPreference(getString(R.string.use_multi_touch_mode)).setSummary(
                        getString(R.string.no_support, 11));
            }
            checkVip(new int[]{
                    R.string.use_ocr, R.string.setup_plugin,
                    R.string.use_input_method_gesture, R.string.use_navigation_gesture});
            // Values "0" to "9" index gestureTypeEntries in the same order.
            ListPreference defaultGestureTypePreference = (ListPreference) findPreference(getString(R.string
                    .default_gesture_type));
            arr = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
            gestureTypeEntries = new String[]{
                    getString(R.string.default_gesture_type_def_up_down),
                    getString(R.string.default_gesture_type_web_up_down),
                    getString(R.string.default_gesture_type_web_up_down_new),
                    getString(R.string.default_gesture_type_view_up_down),
                    getString(R.string.default_gesture_type_view_up_down_new),
                    getString(R.string.default_gesture_type_def_left_right),
                    getString(R.string.default_gesture_type_web_left_right),
                    getString(R.string.default_gesture_type_web_left_right_new),
                    getString(R.string.default_gesture_type_view_left_right),
                    accessiMindSdkApplication.getString(R.string.default_gesture_type_view_left_right_new),
            };
            defaultGestureTypePreference.setEntries(gestureTypeEntries);
            defaultGestureTypePreference.setEntryValues(arr);

            // The value is derived from four stored flags rather than read from its own key, so it
            // matches the flags that onPreferenceChange writes. With nothing stored, the defaults
            // give web move and view move on, move mode off and left-right on, which maps to "8".
            boolean useLeftRight = AccessibilityPrefs.getBoolean(getActivity(), R.string.use_left_right, true);
            boolean useWebMoveType = AccessibilityPrefs.getBoolean(getActivity(), R.string.use_web_type_move, true);
            boolean useViewMoveType = AccessibilityPrefs.getBoolean(getActivity(),
                    R.string.use_view_type_move, true);
            boolean useViewTypeMoveMode = AccessibilityPrefs.getBoolean(getActivity(),
                    R.string.use_view_type_move_mode, false);
            // Maps the four movement flags to the index of the matching gesture type entry.
            defaultGestureTypePreference.setValue(useViewMoveType && useViewTypeMoveMode ?
                    (useLeftRight ? "9" : "4") : (useViewMoveType ? (useLeftRight ? "8" : "3") :
                    (useWebMoveType && useViewTypeMoveMode ? (useLeftRight ? "7" : "2") : (useWebMoveType ?
                            (useLeftRight ? "6" : "1") : (useLeftRight ? "5" : "0")))));
            // Shows the label for the derived value; for example, "8" shows gestureTypeEntries[8].
            try {
                defaultGestureTypePreference.setSummary(gestureTypeEntries[Integer.parseInt(
                        defaultGestureTypePreference.getValue())]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Keys of the double-fling gesture list preferences: sixteen start directions, each
            // with a left, right, up and down fling.
            arr = new String[]{"down_right_double_fling_left_gesture", "down_right_double_fling_up_gesture",
                    "down_right_double_fling_right_gesture", "down_right_double_fling_down_gesture",
                    "down_left_double_fling_left_gesture", "down_left_double_fling_up_gesture",
                    "down_left_double_fling_right_gesture", "down_left_double_fling_down_gesture",
                    "right_double_fling_left_gesture", "right_double_fling_right_gesture",
                    "right_double_fling_up_gesture", "right_double_fling_down_gesture",
                    "left_double_fling_left_gesture", "left_double_fling_right_gesture",
                    "left_double_fling_up_gesture", "left_double_fling_down_gesture",
                    "up_double_fling_left_gesture", "up_double_fling_right_gesture",
                    "up_double_fling_up_gesture", "up_double_fling_down_gesture",
                    "down_double_fling_left_gesture", "down_double_fling_right_gesture",
                    "down_double_fling_up_gesture", "down_double_fling_down_gesture",
                    "up_left_double_fling_left_gesture", "up_left_double_fling_right_gesture",
                    "up_left_double_fling_up_gesture", "up_left_double_fling_down_gesture",
                    "up_right_double_fling_left_gesture", "up_right_double_fling_right_gesture",
                    "up_right_double_fling_up_gesture", "up_right_double_fling_down_gesture",
                    "right_left_double_fling_left_gesture", "right_left_double_fling_right_gesture",
                    "right_left_double_fling_up_gesture", "right_left_double_fling_down_gesture",
                    "left_right_double_fling_left_gesture", "left_right_double_fling_right_gesture",
                    "left_right_double_fling_up_gesture", "left_right_double_fling_down_gesture",
                    "up_down_double_fling_left_gesture", "up_down_double_fling_right_gesture",
                    "up_down_double_fling_up_gesture", "up_down_double_fling_down_gesture",
                    "down_up_double_fling_left_gesture", "down_up_double_fling_right_gesture",
                    "down_up_double_fling_up_gesture", "down_up_double_fling_down_gesture",
                    "left_down_double_fling_left_gesture", "left_down_double_fling_right_gesture",
                    "left_down_double_fling_up_gesture", "left_down_double_fling_down_gesture",
                    "left_up_double_fling_left_gesture", "left_up_double_fling_right_gesture",
                    "left_up_double_fling_up_gesture", "left_up_double_fling_down_gesture",
                    "right_down_double_fling_left_gesture", "right_down_double_fling_right_gesture",
                    "right_down_double_fling_up_gesture", "right_down_double_fling_down_gesture",
                    "right_up_double_fling_left_gesture", "right_up_double_fling_right_gesture",
                    "right_up_double_fling_up_gesture", "right_up_double_fling_down_gesture"};
            // When Lua resources are enabled, every one of these keys gets the execute_command
            // titles as both its entries and its values.
            if (LuaResources.isEnabled()) {
                String[] titles = getResources().getStringArray(R.array.execute_command);
                for (String key : arr) {
                    setEntriesAndValues(key, titles, titles);
                }
            }
            TabFilterHelper.injectGestureBuilderIntoActionFragment(this);
            PreferenceScreen category = (PreferenceScreen) findPreference(getString(R.string.key_shortcut_setting));
            // When launched with the volume_shortcuts extra, the screen shows only the key
            // shortcut sub-screen, with two extra stream options added. Otherwise that sub-screen
            // is removed from the root.
            if (getActivity().getIntent().getBooleanExtra("volume_shortcuts", false)) {
                setPreferenceScreen(category);
                String[] values = VolumeStreams.VALUES;
                final Context context = category.getContext();
                SharedPreferences settings = AccessibilityPrefs.getPreferences(context);

                // Not persistent, so the framework does not save this key itself. Its checked
                // state is read from settings here, and changes go to the listener attached below.
                CheckBoxPreference enabled = new CheckBoxPreference(context);
                enabled.setKey("accessimind.volume.selected_streams_enabled");
                enabled.setTitle(R.string.volume_key_use_selected_streams);
                // The orders -2 and -1 place the two added items ahead of the sub-screen's items
                // from the XML.
                enabled.setOrder(-2);
                enabled.setPersistent(false);
                enabled.setChecked(settings
                        .getBoolean("accessimind.volume.selected_streams_enabled", false));

                MultiSelectListPreference streams = new MultiSelectListPreference(context);
                streams.setKey("accessimind.volume.selected_streams");
                streams.setTitle(R.string.volume_key_selected_streams);
                streams.setOrder(-1);
                streams.setDialogTitle(R.string.volume_key_selected_streams);
                streams.setSummary(R.string.volume_key_selected_streams_summary);
                // Also not persistent; its values are loaded from settings, falling back to
                // VolumeStreams.DEFAULT_VALUES when nothing is stored.
                streams.setPersistent(false);
                int[] titleStrings = VolumeStreams.TITLES;
                CharSequence[] entries = new CharSequence[titleStrings.length];
                for (int i = 0, len = entries.length; i < len; ++i) {
                    entries[i] = context.getText(titleStrings[i]);
                }
                streams.setEntries(entries);
                streams.setEntryValues(VolumeStreams.VALUES);
                streams.setValues(settings.getStringSet("accessimind.volume.selected_streams",
                        VolumeStreams.DEFAULT_VALUES));
                // The stream list can be used only while the checkbox is checked. The checkbox's
                // listener is handed the stream list.
                streams.setEnabled(enabled.isChecked());

                streams.setOnPreferenceChangeListener(new PreferenceChangeListener(2, settings));
                enabled.setOnPreferenceChangeListener(new VolumeToggleListener(settings, streams, 1));

                category.addPreference(enabled);
                category.addPreference(streams);
                getActivity().setTitle(R.string.key_shortcut_setting_title);
            } else {
                getPreferenceScreen().removePreference(category);
            }
            // Tab index 1 puts category markers into the root screen's extras and hands the root
            // screen to ReaderSettingsHooks.
            if (getArguments() != null && getArguments().getInt("tab_index", -1) == 1) {
                getPreferenceScreen().getExtras().putInt("settings.category", 1);
                getPreferenceScreen().getExtras().putBoolean("accessimind.action.category", true);
                ReaderSettingsHooks.rootPreferences(getActivity(), getPreferenceScreen());
            }
        }

        @Override
        public void onDestroy() {
            if (choiceLoad != null) {
                choiceLoad.cancel(true);
                choiceLoad = null;
            }
            super.onDestroy();
        }

        @Override
        public boolean onPreferenceChange(final Preference preference, Object v) {
            boolean changedDefaultGestureType;
            // The branches below are chosen by title resource, so each preference handled here is
            // identified by its title, not by its key.
            int titleId = preference.getTitleRes();
            // Choosing one of these directory tokens opens a FileDialog rather than storing the
            // token. The chosen path and text are joined as path/text, shown as the summary and
            // stored. The method then returns false so the token itself is never saved.
            if (getString(R.string.directory_plugins).equals(v)) {
                new FileDialog(getActivity(), new FileDialog.OnAddListener() {
                    @Override
                    public void onAdd(String path, String text) {
                        String entry = StringUtils.concat(path, "/", text);
                        preference.setSummary(entry);
                        AccessibilityPrefs.putValue(AccessibilityPrefs.getPreferences(getActivity()),
                                preference.getKey(), entry);
                    }
                }, (String) v);
                return false;
            }
            // Same flow for the command directory token.
            if (getString(R.string.directory_cmd).equals(v)) {
                new FileDialog(getActivity(), new FileDialog.OnAddListener() {
                    @Override
                    public void onAdd(String path, String text) {
                        String entry = StringUtils.concat(path, "/", text);
                        preference.setSummary(entry);
                        AccessibilityPrefs.putValue(AccessibilityPrefs.getPreferences(getActivity()),
                                preference.getKey(), entry);
                    }
                }, (String) v);
                return false;
            }
            // Same flow for the tools directory token.
            if (getString(R.string.directory_tools).equals(v)) {
                new FileDialog(getActivity(), new FileDialog.OnAddListener() {
                    @Override
                    public void onAdd(String path, String text) {
                        String entry = StringUtils.concat(path, "/", text);
                        preference.setSummary(entry);
                        AccessibilityPrefs.putValue(AccessibilityPrefs.getPreferences(getActivity()),
                                preference.getKey(), entry);
                    }
                }, (String) v);
                return false;
            }
            // Same flow for the timer directory token.
            if (getString(R.string.directory_timer).equals(v)) {
                new FileDialog(getActivity(), new FileDialog.OnAddListener() {
                    @Override
                    public void onAdd(String path, String text) {
                        String entry = StringUtils.concat(path, "/", text);
                        preference.setSummary(entry);
                        AccessibilityPrefs.putValue(AccessibilityPrefs.getPreferences(getActivity()),
                                preference.getKey(), entry);
                    }
                }, (String) v);
                return false;
            }
            // For the app token, the dialog is given the installed app list, sorted with
            // FileNameComparator.
            if (getString(R.string.app).equals(v)) {
                ArrayList<String> appList = AccessiMindSdkApplication.getInstance().getAllApp();
                String[] items = new String[appList.size()];
                appList.toArray(items);
                Arrays.sort(items, new FileNameComparator());
                new FileDialog(getActivity(), new FileDialog.OnAddListener() {
                    @Override
                    public void onAdd(String path, String text) {
                        String entry = StringUtils.concat(path, "/", text);
                        preference.setSummary(entry);
                        AccessibilityPrefs.putValue(AccessibilityPrefs.getPreferences(getActivity()),
                                preference.getKey(), entry);
                    }
                }, (String) v, items);
                return false;
            }
            // Reading-control sets are stored only through ReaderSelectionHooks, and if it
            // refuses, nothing changes. On success the preference gets the new values and every
            // summary is rebuilt. The method returns false because storage is already done.
            if (v instanceof Set && preference instanceof MultiSelectListPreference
                    && isReadingControlSet(preference.getKey())) {
                HashSet<String> selected = new HashSet<>((Set<String>) v);
                if (!ReaderSelectionHooks.saveEnabledControls(AccessibilityPrefs.getPreferences(getActivity()),
                        preference.getKey(), selected)) {
                    return false;
                }
                ((MultiSelectListPreference) preference).setValues(selected);
                preference.setSummary(null);
                normalizePreferenceSummaries(getPreferenceScreen());
                return false;
            }
            // Read before the new value is stored, so that a failed gesture package load can
            // restore it.
            String oldGesturePackage = AccessibilityPrefs.getPreferences(getActivity()).getString(
                    getString(R.string.gesture_package), getString(R.string.value_default));
            // The value is stored here, before the service is consulted, and v is replaced by the
            // normalized copy that the rest of the method uses.
            v = normalizeAndSaveMultiSelect(AccessibilityPrefs.getPreferences(getActivity()),
                    preference.getKey(), preference, v);
            if (v instanceof String) {
                preference.setSummary((String) v);
            } else if (v instanceof Set) {
                // Reads back the set just stored, through the prefs field. For the reading-control
                // keys, indexes are turned into titles in ascending order as in
                // normalizePreferenceSummaries. An empty set leaves the summary unchanged.
                Set<String> oldSet = prefs.getStringSet(preference.getKey(), new HashSet<String>());
                Object summary = oldSet;
                if(oldSet != null && !oldSet .isEmpty()) {
                    String[] titleArray = null;
                    if (preference.getKey().equals(getString(R.string.view_type_move))) {
                        titleArray = getResources().getStringArray(R.array.view_type_title);
                    } else if (preference.getKey().equals(getString(R.string.web_type_move))) {
                        titleArray = getResources().getStringArray(R.array.web_type_title);
                    }
                    if (titleArray != null) {
                        ArrayList<Integer> list = new ArrayList<>();
                        for (String s : oldSet) {
                            list.add(Integer.parseInt(s));
                        }
                        Collections.sort(list);
                        ArrayList<String> titles = new ArrayList<>();
                        summary = titles;
                        for (int index : list) {
                            titles.add(titleArray[index]);
                        }
                    }
                    preference.setSummary(summary.toString());
                }
            }
            // The current package choices, read after the store above so they already include this
            // change.
            SharedPreferences prefs = AccessibilityPrefs.getPreferences(getActivity());
            String gesturePackage = prefs.getString(getString(R.string.gesture_package),
                    getString(R.string.value_default));
            Set<String> appGesturePackages = prefs.getStringSet(getString(R.string.app_gesture_package),
                    new HashSet<String>());
            String hotKeyPackage = prefs.getString(getString(R.string.hot_key_package),
                    getString(R.string.value_none));
            Set<String> appHotKeyPackages = prefs.getStringSet(getString(R.string.app_hot_key_package),
                    new HashSet<String>());
            // Without a service instance, only the summaries, the hot key editor's enabled state
            // and the movement flags are updated, and the change is accepted.
            AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
            if (service == null) {
                if (titleId == R.string.gesture_package_title) {
                    customGesturePreference.setSummary(v.toString());
                } else if (titleId == R.string.hot_key_package_title) {
                    customHotKeyPreference.setSummary(v.toString());
                    if (v.toString().equals(getString(R.string.value_default))) {
                        customHotKeyPreference.setEnabled(false);
                    } else {
                        customHotKeyPreference.setEnabled(true);
                    }
                } else if (titleId == R.string.default_gesture_type_title) {
                    try {
                        preference.setSummary(gestureTypeEntries[Integer.parseInt((String) v)]);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // default is written first, but Java matches it only when no case fits, so "0"
                    // and any unknown value turn all four movement flags off. Each case writes the
                    // flag pattern that the ternary in onCreate maps back to the same value. For
                    // example, "7" sets web move and move mode on, view move off and left-right
                    // on.
                    switch ((String) v) {
                        default:
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, false);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, false);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, false);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, false);
                            break;
                        case "1":
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, true);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, false);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, false);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, false);
                            break;
                        case "2":
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, true);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, false);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, true);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, false);
                            break;
                        case "3":
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, true);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, true);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, false);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, false);
                            break;
                        case "4":
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, true);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, true);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, true);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, false);
                            break;
                        case "5":
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, false);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, false);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, false);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, true);
                            break;
                        case "6":
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, true);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, false);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, false);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, true);
                            break;
                        case "7":
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, true);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, false);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, true);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, true);
                            break;
                        case "8":
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, true);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, true);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, false);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, true);
                            break;
                        case "9":
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, true);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, true);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, true);
                            AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, true);
                            break;
                    }
                }
                return true;
            } else {
                // With a service present, only the summary is set here; the flags are written
                // below.
                if (titleId == R.string.default_gesture_type_title) {
                    try {
                        preference.setSummary(gestureTypeEntries[Integer.parseInt((String) v)]);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    changedDefaultGestureType = true;
                } else {
                    changedDefaultGestureType = false;
                }
            }
            // This flag is set only in the branch where service is non-null. The cases write the
            // same flag patterns as above and also pass each flag to the service.
            if (changedDefaultGestureType) {
                switch ((String) v) {
                    default:
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, false);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, false);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, false);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, false);
                        service.setUseLeftRight(false);
                        service.setUseWebMove(false);
                        service.setUseViewMove(false);
                        service.setUseViewTypeMoveMode(false);
                        break;
                    case "1":
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, true);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, false);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, false);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, false);
                        service.setUseLeftRight(false);
                        service.setUseWebMove(true);
                        service.setUseViewMove(false);
                        service.setUseViewTypeMoveMode(false);
                        break;
                    case "2":
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, true);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, false);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, true);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, false);
                        service.setUseLeftRight(false);
                        service.setUseWebMove(true);
                        service.setUseViewMove(false);
                        service.setUseViewTypeMoveMode(true);
                        break;
                    case "3":
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, true);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, true);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, false);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, false);
                        service.setUseLeftRight(false);
                        service.setUseWebMove(true);
                        service.setUseViewMove(true);
                        service.setUseViewTypeMoveMode(false);
                        break;
                    case "4":
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, true);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, true);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, true);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, false);
                        service.setUseLeftRight(false);
                        service.setUseWebMove(true);
                        service.setUseViewMove(true);
                        service.setUseViewTypeMoveMode(true);
                        break;
                    case "5":
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, false);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, false);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, false);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, true);
                        service.setUseLeftRight(true);
                        service.setUseWebMove(false);
                        service.setUseViewMove(false);
                        service.setUseViewTypeMoveMode(false);
                        break;
                    case "6":
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, true);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, false);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, false);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, true);
                        service.setUseLeftRight(true);
                        service.setUseWebMove(true);
                        service.setUseViewMove(false);
                        service.setUseViewTypeMoveMode(false);
                        break;
                    case "7":
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, true);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, false);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, true);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, true);
                        service.setUseLeftRight(true);
                        service.setUseWebMove(true);
                        service.setUseViewMove(false);
                        service.setUseViewTypeMoveMode(true);
                        break;
                    case "8":
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, true);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, true);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, false);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, true);
                        service.setUseLeftRight(true);
                        service.setUseWebMove(true);
                        service.setUseViewMove(true);
                        service.setUseViewTypeMoveMode(false);
                        break;
                    case "9":
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_web_type_move, true);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move, true);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_view_type_move_mode, true);
                        AccessibilityPrefs.putSetting(getActivity(), R.string.use_left_right, true);
                        service.setUseLeftRight(true);
                        service.setUseWebMove(true);
                        service.setUseViewMove(true);
                        service.setUseViewTypeMoveMode(true);
                        break;
                }
            } else if (titleId == R.string.hot_key_package_title) {
                // Loads the new global hot key package, announces completion, then reloads the
                // stored per-app packages after it.
                service.loadHotKeyPackage(v.toString());
                service.asyncSpeak(service.getString(R.string.message_done));
                customHotKeyPreference.setSummary(v.toString());
                if (v.toString().equals(getString(R.string.value_default))) {
                    customHotKeyPreference.setEnabled(false);
                } else {
                    customHotKeyPreference.setEnabled(true);
                }
                service.loadHotKeyPackage(appHotKeyPackages);
            } else if (titleId == R.string.app_hot_key_package_title) {
                service.loadHotKeyPackage(hotKeyPackage);
                service.loadHotKeyPackage((Set<String>) v);
            } else if (titleId == R.string.gesture_package_title) {
                // If the load fails, the error is spoken, the previous package is written back and
                // false is returned, so both storage and the list keep the old choice.
                if (!service.loadGesturePackage(v.toString())) {
                    service.asyncSpeak(getString(R.string.message_load_gesture_error));
                    AccessibilityPrefs.putValue(prefs, preference.getKey(), oldGesturePackage);
                    return false;
                }
                service.asyncSpeak(service.getString(R.string.message_done));
                customGesturePreference.setSummary(v.toString());
                // After a successful global load, the stored per-app gesture packages are loaded
                // again on top of it.
                service.loadGesturePackage(appGesturePackages);
            } else if (titleId == R.string.app_gesture_package_title) {
                // A per-app change reloads the global gesture package first, then the new per-app
                // set.
                service.loadGesturePackage(gesturePackage);
                service.loadGesturePackage((Set<String>) v);
            } else if (titleId == R.string.use_touch_mode_title) {
                // The remaining branches cast v by preference type: Boolean for checkboxes, and
                // String for list values, which are parsed to numbers where the setter needs one.
                service.setUseTouchMode((Boolean) v);
            } else if (titleId == R.string.use_multi_touch_mode_title) {
                service.setUseMultiTouchMode((Boolean) v);
            } else if (titleId == R.string.use_node_title) {
                service.setUseNode((Boolean) v);
            } else if (titleId == R.string.use_node_info_title) {
                service.setUseNodeInfo((Boolean) v);
            } else if (titleId == R.string.use_double_fling_title) {
                service.setDoubleFling((Boolean) v);
            } else if (titleId == R.string.double_fling_time_title) {
                // Only the values from the fixed list set in onCreate reach this branch.
                service.setDoubleFlingTime(Integer.parseInt((String) v));
            } else if (titleId == R.string.char_mode_gesture_title) {
                service.setCharModeGesture((Boolean) v);
            } else if (titleId == R.string.use_new_text_move_type_title) {
                service.setUseNewTextMoveType((Boolean) v);
            } else if (titleId == R.string.use_left_right_title) {
                service.setUseLeftRight((Boolean) v);
            } else if (titleId == R.string.use_old_previous_title) {
                service.setUseOldPrevious((Boolean) v);
            } else if (titleId == R.string.use_pager_scroll_title) {
                service.setUsePagerScroll((Boolean) v);
            } else if (titleId == R.string.use_move_window_title) {
                service.setUseMoveWindow((Boolean) v);
            } else if (titleId == R.string.use_navigation_gesture_title) {
                service.setUseNavigationGesture((Boolean) v);
            } else if (titleId == R.string.use_edge_gesture_title) {
                service.setUseEdgeGesture((Boolean) v);
            } else if (titleId == R.string.use_bottom_menu_edge_gesture_title) {
                service.setUseBottomMenuEdgeGesture((Boolean) v);
            } else if (titleId == R.string.edge_gesture_width_title) {
                // The width arrives as a string and is parsed with Integer.valueOf.
                service.setEdgeGestureWidth(Integer.valueOf(v.toString()));
            } else if (titleId == R.string.left_button_title) {
                service.setLeftButton((String) v);
            } else if (titleId == R.string.right_button_title) {
                service.setRightButton((String) v);
            } else if (titleId == R.string.use_move_list_view_item_title) {
                service.setUseMoveListViewItem((Boolean) v);
            } else if (titleId == R.string.use_new_web_type_title) {
                service.setUseNewWebMove((Boolean) v);
            } else if (titleId == R.string.use_web_type_move_title) {
                service.setUseWebMove((Boolean) v);
            } else if (titleId == R.string.use_view_type_move_title) {
                service.setUseViewMove((Boolean) v);
            } else if (titleId == R.string.use_view_type_move_mode_title) {
                service.setUseViewTypeMoveMode((Boolean) v);
            } else if (titleId == R.string.use_keep_type_move_title) {
                service.setUseKeepType((Boolean) v);
            } else if (titleId == R.string.shake_action_sens_title) {
                // Shake sensitivity goes to ShakeProximityController rather than to the service.
                ShakeProximityController.setShakeSensitivity(Integer.valueOf(v.toString()));
            } else if (titleId == R.string.app_no_key_shortcut_title) {
                service.setNoKeyList((Set<String>) v);
            } else if (titleId == R.string.game_mode_title) {
                service.setGameModeList((Set<String>) v);
            } else if (titleId == R.string.use_game_mode_no_speak_title) {
                service.setUseGameModeNoSpeak((Boolean) v);
            } else if (titleId == R.string.use_game_mode_no_edge_title) {
                service.setUseGameModeNoEdge((Boolean) v);
            } else if (titleId == R.string.keep_focus_position_title) {
                service.setKeepFocusPosition((Boolean) v);
            } else if (titleId == R.string.only_notification_title) {
                service.setOnlyNotification((Boolean) v);
            } else if (titleId == R.string.use_more_node_title) {
                service.setUseMoreNode((Boolean) v);
            } else if (titleId == R.string.use_single_tap_title) {
                service.setSingleTap((Boolean) v);
            } else if (titleId == R.string.use_up_tap_title) {
                service.setUpTapEnabled((Boolean) v);
            } else if (titleId == R.string.use_up_long_click_title) {
                service.setUseUpLongClick((Boolean) v);
            } else if (titleId == R.string.long_click_title) {
                service.setLongClickTime(Integer.valueOf((String) v));
            } else if (titleId == R.string.use_raw_click_title) {
                service.setUseRawClick((Boolean) v);
            } else if (titleId == R.string.use_up_long_quick_menu_title) {
                service.setUseUpLongQuickMenu((Boolean) v);
            } else if (titleId == R.string.use_show_dis_enabled_quick_menu_title) {
                service.setUseShowDisabledQuickMenu((Boolean) v);
            } else if (titleId == R.string.menu_up_tap_title) {
                service.setMenuUpTap((Boolean) v);
            } else if (titleId == R.string.navigation_up_tap_title) {
                service.setNaviUpTap((Boolean) v);
            } else if (titleId == R.string.use_key_shortcut_title) {
                service.setUseVolumeKeyEnabled((Boolean) v);
            } else if (titleId == R.string.use_headset_key_title) {
                service.setUseHeadSetKey((Boolean) v);
            } else if (titleId == R.string.use_volume_key_move_text_title) {
                service.setUseVolumeKeyMoveText((Boolean) v);
            } else if (titleId == R.string.use_fingerprint_gesture_title) {
                service.setUseFingerprintGesture((Boolean) v);
            } else if (titleId == R.string.use_dpad_key_title) {
                service.setUseDpadKey((Boolean) v);
            } else if (titleId == R.string.use_loop_move_title) {
                service.setUseLoopMove((Boolean) v);
            } else if (titleId == R.string.use_loop_move_space_title) {
                service.setUseLoopMoveSpace((Boolean) v);
            } else if (titleId == R.string.use_input_method_gesture_title) {
                service.setUseInputMethodGesture((Boolean) v);
            } else if (titleId == R.string.use_fast_node_title) {
                service.setUseFastMode((Boolean) v);
            } else if (titleId == R.string.use_auto_view_type_title) {
                service.setUseAutoViewType((Boolean) v);
            }
            // Returning true lets the framework persist the value as well.
            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference p) {
            String def = getString(R.string.value_default);
            ArrayList<String> list = new ArrayList<>();
            String title = "";
            SharedPreferences prefs = AccessibilityPrefs.getPreferences(getActivity());
            int titleId = p.getTitleRes();
            if (titleId == R.string.gesture_description_title) {
                // The stored package name is normalized once and used both as the dialog title and
                // as the package whose description is read.
                title = ContextMenuLocalizer.normalizeMenuItemName(prefs.getString(getString(R.string.gesture_package), def));
                if (title.equals(def)) {
                    list.addAll(Arrays.asList(getResources().getStringArray(R.array.gesture_help_items)));
                } else {
                    StringUtils.addConcat(StringJoiner2.concat(title, ":\n"),
                            getGestureDescription(title), list);
                }
                if (isAllowed()) {
                    Set<String> set = prefs.getStringSet(getString(R.string.app_gesture_package),
                            new HashSet<String>());
                    for (String pkg : set) {
                        StringUtils.addConcat(StringJoiner2.concat(pkg, ":\n"),
                                getGestureDescription(pkg), list);
                    }
                }
            } else if (titleId == R.string.hot_key_description_title) {
                // Same steps for hot keys, with buildHotKeyDescription supplying each block.
                title = ContextMenuLocalizer.normalizeMenuItemName(prefs.getString(getString(R.string.hot_key_package), def));
                if (title.equals(def)) {
                    list.addAll(Arrays.asList(getResources().getStringArray(R.array.hot_key_help_items)));
                } else {
                    StringUtils.addConcat(StringJoiner2.concat(title, ":\n"),
                            buildHotKeyDescription(title), list);
                }
                if (isAllowed()) {
                    Set<String> set = prefs.getStringSet(getString(R.string.app_hot_key_package),
                            new HashSet<String>());
                    for (String pkg : set) {
                        StringUtils.addConcat(StringJoiner2.concat(pkg, ":\n"),
                                buildHotKeyDescription(pkg), list);
                    }
                }
            }
            // For any other title, list stays empty and the dialog shows an empty title.
            String[] items = new String[list.size()];
            list.toArray(items);
            // The items have no click listener, so the list only displays text.
            new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setItems(items, null)
                    .setPositiveButton(android.R.string.ok, null)
                    .create().show();
            return true;
        }

        /**
         * Lets code outside the anonymous task clear the loader reference.
         */
        public static void clearChoiceLoad(ActionPreferenceFragment fragment) {
            fragment.choiceLoad = null;
        }

        /**
         * Public form of applicationChoices.
         */
        public static String[] buildApplicationChoices(ArrayList<String> allApp, HashSet<String> installedApp,
                                                       Set<String> selectedApp) {
            return applicationChoices(allApp, installedApp, selectedApp);
        }

        /**
         * Reports isAllowed for the given fragment; onPostExecute uses it to decide whether the
         * per-app lists are enabled.
         */
        public static boolean isVipUnlockedFor(ActionPreferenceFragment fragment) {
            return fragment.isAllowed();
        }
    }

    /**
     * Called from the custom gesture dialog. Because the flag is static, it reaches the activity
     * instance that is resumed next.
     */
    public static void setsReCreate() {
        recreatePending = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.action_setting_title);
        AccessiMindSdkApplication accessiMindApplication = AccessiMindSdkApplication.getInstance();
        Uri data = getIntent().getData();
        if (data != null) {
            String path = data.getPath();
            if (path != null && StringUtils.isArchive(path)) {
                try {
                    File file = new File(path);
                    // The package name is the file name without its extension and without anything
                    // from the first underscore on. For example, reader_v2.zip gives reader_v2 and
                    // then reader. A dot or underscore at position 0 is left in place.
                    String name = file.getName();
                    int index = name.lastIndexOf(".");
                    if (index > 0) {
                        name = name.substring(0, index);
                    }
                    index = name.indexOf("_");
                    if (index > 0) {
                        name = name.substring(0, index);
                    }
                    // A content URI's path is not a real file, so the stream is first copied into
                    // the download path under the same file name. That copy is what gets unzipped.
                    if ("content".equals(data.getScheme())) {
                        path = accessiMindApplication.getDownloadPath(file.getName());
                        try (InputStream input = getContentResolver().openInputStream(data);
                                FileOutputStream output = new FileOutputStream(path)) {
                            LuaUtil.copyFile(input, output);
                        }
                    }
                    // Unzips into the gesture directory for the derived name. Any failure along
                    // the way shows the load error toast.
                    LuaUtil.unZip(path, accessiMindApplication.getGesturesDir(name));
                    Toast.makeText(this, R.string.message_load_done, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.message_load_gesture_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The fragment is installed whether or not an archive was loaded.
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                new ActionPreferenceFragment()).commit();
        currentActivity = this;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the fragment so it rereads packages that changed on another screen. The flag is
        // cleared either way.
        if (recreatePending) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new ActionPreferenceFragment()).commit();
        }
        recreatePending = false;
    }

}
