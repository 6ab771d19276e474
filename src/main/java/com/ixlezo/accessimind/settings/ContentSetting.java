/*
 * Hosts the content-reading settings screen. The activity only places ContentPreferenceFragment in
 * its content area, and the fragment does the work. On creation the fragment loads the preference
 * XML, trims and fills some lists, and starts a background fetch of installed apps that later
 * fills the auto-speak app picker. Each accepted change is written through AccessibilityPrefs.
 * When AccessiMindAccessibilityService.getInstance() is not null, the change is also forwarded to
 * the running service by matching the preference's title resource id. Clicks on a few entries open
 * separate editor activities, and every resume refreshes the notification summary.
 */
package com.ixlezo.accessimind.settings;

import android.app.Activity;
import android.app.BaseActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.NotificationListener;
import com.ixlezo.accessimind.util.WindowAndPageAnnouncementHelper;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.host.ReaderSettingsHooks;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.util.ArrayList;
import java.util.Set;

import unnamed.AnnouncementOrientationPrefs;

public class ContentSetting extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.content_setting_title);
        // Uses replace rather than add, so after the activity is recreated the fragment the
        // framework restored is swapped for a fresh one instead of a second copy being stacked in
        // android.R.id.content.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new ContentPreferenceFragment()).commit();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Handles changes and clicks for the content preferences through onPreferenceChange and
     * onPreferenceClick; the auto-speak list also registers this fragment as its change listener
     * explicitly.
     */
    public static class ContentPreferenceFragment extends BasePreferenceFragment
    {
        /**
         * Decides whether the auto-speak app picker stays enabled once the app list arrives; here
         * it always returns true.
         */
        public boolean isAllowed()
        {
            return true;
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            // Loads the preference hierarchy before super.onCreate; every findPreference lookup
            // below depends on it being in place.
            setPreferencesFromResource(R.xml.content_setting);
            super.onCreate(savedInstanceState);

            // Without a host activity the lookups that need a Context cannot run, so setup stops
            // here and the screen keeps the XML defaults.
            if (getActivity() == null)
            {
                return;
            }

            // The switch's checked state comes from AnnouncementOrientationPrefs rather than the
            // preference's own storage, because onPreferenceChange saves this key only there.
            Preference orientationPref = findPreference("announce_display_orientation");
            if (orientationPref instanceof SwitchPreference)
            {
                ((SwitchPreference) orientationPref).setChecked(AnnouncementOrientationPrefs.isEnabled(getActivity()));
            }

            // When isCN() is true, the read-word item is removed from the text_format_settings
            // sub-screen; the cast assumes that key names a PreferenceScreen.
            if (isCN())
            {
                ((PreferenceScreen) getPreferenceScreen().findPreference("text_format_settings")).removePreference(findPreference(getString(R.string.use_text_format_read_word)));
            }

            // Hands the image, super and small filter ids to checkVip from the base class.
            checkVip(new int[]{R.string.use_image_filter, R.string.use_supper_filter, R.string.use_small_filter});

            {
                // 使用来电报号时间。
                String[] values = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "15"};//来电自动播报时间
                // Entries and values are the same array, so the list shows the numbers 1 to 10 and
                // 15 and stores the chosen one as that string, for example "15".
                setEntriesAndValues(R.string.speak_call_phone_index, values, values);
            }

            // Loads the installed-app list off the main thread; the result only fills the
            // auto-speak picker, so the rest of onCreate does not wait for it.
            new AsyncTaskX<String, String, ArrayList<String>>()
            {
                @Override
                public ArrayList<String> doInBackground(String[] strings)
                {
                    try
                    {
                        return AccessiMindSdkApplication.getInstance().getAllApp();
                    }
                    catch (Exception e)
                    {
                    }
                    // Any failure yields an empty list, so onPostExecute still runs and the picker
                    // falls back to the apps already saved.
                    return new ArrayList<>();
                }

                @Override
                public void onPostExecute(ArrayList<String> allApp)
                {
                    super.onPostExecute(allApp);
                    // The fetch can finish after the user has left the screen, so the result is
                    // dropped when the activity is finishing or destroyed or the fragment is being
                    // removed or detached.
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || isRemoving() || isDetached())
                    {
                        return;
                    }
                    final Preference autoSpeakAppsPreference = findPreference(getString(R.string.auto_speak_apps));
                    if (autoSpeakAppsPreference instanceof MultiSelectListPreference) {
                        final MultiSelectListPreference pref = (MultiSelectListPreference) autoSpeakAppsPreference;
                        Set<String> autoSpeakAppSets = pref.getValues();

                        // The summary shows the saved set in Set.toString form, such as [a, b]; an
                        // empty set leaves the XML summary.
                        if (!autoSpeakAppSets.isEmpty()) {
                            pref.setSummary(autoSpeakAppSets + "");
                        }

                        // When isAllowed() is false the picker is disabled and its summary
                        // replaced, overriding the one set just above.
                        if (!isAllowed()) {
                            pref.setEnabled(false);
                            pref.setSummary(R.string.msg_has_vip_auto_speak);
                        }

                        // Saved selections missing from the installed list are appended, so an app
                        // that is no longer reported stays visible and can be unticked: installed
                        // [a, b] with saved {b, c} gives [a, b, c].
                        ArrayList<String> prefEntryValues = new ArrayList<>(allApp);
                        if (null != autoSpeakAppSets)
                        {
                            for (String item : autoSpeakAppSets)
                            {
                                if (!prefEntryValues.contains(item))
                                    prefEntryValues.add(item);
                            }
                        }
                        // Entries and entry values are the same strings, so the dialog lists
                        // exactly what it stores.
                        String[] items = new String[prefEntryValues.size()];
                        prefEntryValues.toArray(items);
                        pref.setEntryValues(items);
                        pref.setEntries(items);

                        // Routes picker changes to onPreferenceChange, which stores the set,
                        // rewrites the summary and passes it to service.setAutoSpeakApps.
                        pref.setOnPreferenceChangeListener(ContentPreferenceFragment.this);
                    }

                }
            }.execute();

            // An empty user name disables the cloud label option and explains why in its summary;
            // the stored value itself is left as it is.
            if (TextUtils.isEmpty(AccessiMindSdkApplication.getInstance().getUserName("")))
            {
                findPreference(getString(R.string.use_cloud_label)).setEnabled(false);
                findPreference(getString(R.string.use_cloud_label)).setSummary(getString(R.string.no_login));
            }

            // Values 0, 1 and 2 index the label array, so a stored value maps straight to its
            // summary: "1" shows timer_format_12.
            ListPreference listPreference = (ListPreference) findPreference(getString(R.string.timer_format));
            String[] values = new String[]{"0", "1", "2"};
            String[] strings = new String[]{getString(R.string.timer_format_def), getString(R.string.timer_format_12), getString(R.string.timer_format_24)};
            listPreference.setEntries(strings);//显示
            listPreference.setEntryValues(values);//选中后的数字
            String defValue = "0";
            // Read through AccessibilityPrefs with "0" as default; the value must be one of the
            // three index strings for the lookup on the next line to succeed.
            String timerFormat = AccessibilityPrefs.getString(getActivity(), getString(R.string.timer_format), defValue);
            listPreference.setSummary(strings[Integer.parseInt(timerFormat)]);

            // When opened with tab_index 2 in its arguments, the screen's extras are tagged with
            // category 2 and a content flag before the screen is passed to
            // ReaderSettingsHooks.rootPreferences.
            if (getArguments() != null && getArguments().getInt("tab_index", -1) == 2)
            {
                getPreferenceScreen().getExtras().putInt("settings.category", 2);
                getPreferenceScreen().getExtras().putBoolean("accessimind.content.category", true);
                ReaderSettingsHooks.rootPreferences(getActivity(), getPreferenceScreen());
            }
        }

        /**
         * Returns true to let the framework keep the new value and false to reject it; every key
         * except the orientation switch is accepted.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            // The orientation switch is handled on its own and returns before the generic path, so
            // it is never written through AccessibilityPrefs.putValue nor sent to the service.
            if ("announce_display_orientation".equals(preference.getKey()))
            {
                if (!(newValue instanceof Boolean) || getActivity() == null)
                {
                    return false;
                }

                Activity activity = getActivity();
                boolean enabled = (Boolean) newValue;
                SharedPreferences preferences = AccessibilityPrefs.getGlobalPreferences(activity);
                final boolean saved;
                // The write runs while holding the lock on the global SharedPreferences object, so
                // other code that locks the same object does not interleave with it.
                synchronized (preferences)
                {
                    saved = AnnouncementOrientationPrefs.setEnabled(preferences, enabled);
                }
                // A failed save shows a toast and returns false, so the switch stays at its old
                // state and matches what is stored.
                if (saved)
                {
                    return true;
                }
                Toast.makeText(getActivity(), R.string.reader_announcement_runtime_save_failed, Toast.LENGTH_LONG).show();
                return false;
            }

            super.onPreferenceChange(preference, newValue);
            // Preferences are told apart by title resource id, not key, so changing a title in the
            // XML silently drops that preference from the branches below.
            int id = preference.getTitleRes();
            // Written to the preferences from AccessibilityPrefs.getPreferences, in addition to
            // any storage the framework does once true is returned.
            AccessibilityPrefs.putValue(AccessibilityPrefs.getPreferences(getActivity()), preference.getKey(), newValue);
            // Multi-select values get their set as summary, or no summary when the set is empty.
            if (newValue instanceof Set)
            {
                Set set = (Set) newValue;
                preference.setSummary(set.isEmpty() ? null : set.toString());
            }

            // Turning on call announcement asks for READ_CONTACTS and READ_PHONE_STATE together,
            // with request code 456, when either is missing; the switch is saved as on whatever
            // the user answers.
            if (id == R.string.use_speak_call_phone_title && (Boolean) newValue)
            {
                if (getActivity().checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED || getActivity().checkSelfPermission(android.Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED)
                {
                    getActivity().requestPermissions(
                            new String[]{android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.READ_PHONE_STATE}, 456);
                }
            }
            else if (id == R.string.use_screen_on_speak_notification_title && ((Boolean) newValue)
                    && NotificationListener.getInstance() == null)
            {
                // Turning on screen-on notification speech while
                // NotificationListener.getInstance() is null sends the user to grant notification
                // access; the service setter below still runs.
                NotificationListener.openNotificationSettings(getActivity());
            }
            else if (id == R.string.timer_format_title)
            {
                try
                {
                    String[] strings = new String[]{getString(R.string.timer_format_def), getString(R.string.timer_format_12), getString(R.string.timer_format_24)};
                    // A value outside 0 to 2 or a non-number is caught here and leaves the
                    // previous summary.
                    preference.setSummary(strings[Integer.parseInt((String) newValue)]);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Runs for every accepted generic change, whether or not the service is running.
            WindowAndPageAnnouncementHelper.onContentPreferenceChanged(preference, newValue);

            AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
            // With no running service the change is only stored; the branches below push it to the
            // live instance.
            if (service == null)
            {
                return true;
            }
            {
                // Each branch maps one title id to one service setter and casts newValue to the
                // type that preference produces: Set for the app list, String for the blacklist,
                // Boolean for the switches. A preference of another type under these titles would
                // throw ClassCastException.
                if (id == R.string.auto_speak_apps_title)
                {
                    service.setAutoSpeakApps((Set) newValue);
                }
                else if (id == R.string.content_blacklist_title)
                {
                    service.setContentBlacklist((String) newValue);
                }
                else if (id == R.string.unknown_index_title)
                {
                    service.setUnknownIndex((Boolean) newValue);
                }
                else if (id == R.string.unknown_lable_title)
                {
                    service.setUnknownLabel((Boolean) newValue);
                }
                else if (id == R.string.usage_hints_title)
                {
                    service.setUsageHints((Boolean) newValue);
                }
                else if (id == R.string.use_cloud_label_title)
                {
                    service.setUseCloudLabel((Boolean) newValue);
                }
                else if (id == R.string.use_content_changed_title)
                {
                    service.setUseContentChanged((Boolean) newValue);
                }
                else if (id == R.string.use_content_tree_changed_title)
                {
                    service.setUseContentTreeChanged((Boolean) newValue);
                }
                else if (id == R.string.use_custom_dict_regex_title)
                {
                    service.setUseCustomDictRegex((Boolean) newValue);
                }
                else if (id == R.string.use_custom_dict_speak_title)
                {
                    service.setUseCustomDictSpeak((Boolean) newValue);
                }
                else if (id == R.string.use_custom_node_name_title)
                {
                    service.setUseCustomNodeName((Boolean) newValue);
                }
                else if (id == R.string.use_edit_hint_title)
                {
                    service.setUseEditHint((Boolean) newValue);
                }
                else if (id == R.string.use_image_filter_title)
                {
                    service.setUseImageFilter((Boolean) newValue);
                }
                else if (id == R.string.use_list_index_title)
                {
                    service.setUseListIndex((Boolean) newValue);
                }
                else if (id == R.string.use_list_item_index_real_time_title)
                {
                    service.setUseListItemIndexRealTime((Boolean) newValue);
                }
                else if (id == R.string.use_list_item_index_title)
                {
                    service.setUseListItemIndex((Boolean) newValue);
                }
                else if (id == R.string.use_node_info_title)
                {
                    service.setUseNodeInfo((Boolean) newValue);
                }
                else if (id == R.string.use_progress_title)
                {
                    service.setUseProgress((Boolean) newValue);
                }
                else if (id == R.string.use_ringtone_volume_title)
                {
                    service.setUseRingtoneVolume((Boolean) newValue);
                }
                else if (id == R.string.use_screen_off_speak_title)
                {
                    service.setUseScreenOffSpeak((Boolean) newValue);
                }
                else if (id == R.string.use_screen_on_speak_battery_title)
                {
                    service.setUseScreenOnSpeakBattery((Boolean) newValue);
                }
                else if (id == R.string.use_screen_on_speak_notification_title)
                {
                    service.setUseScreenOnSpeakNotification((Boolean) newValue);
                }
                else if (id == R.string.use_screen_on_speak_title)
                {
                    service.setUseScreenOnSpeak((Boolean) newValue);
                }
                else if (id == R.string.use_scroll_list_content_title)
                {
                    service.setUseScrollListContent((Boolean) newValue);
                }
                else if (id == R.string.use_scroll_list_index_title)
                {
                    service.setUseScrollListIndex((Boolean) newValue);
                }
                else if (id == R.string.use_scroll_list_keep_position_title)
                {
                    service.setUseScrollListKeepPosition((Boolean) newValue);
                }
                else if (id == R.string.use_small_filter_title)
                {
                    service.setUseSmallFilter((Boolean) newValue);
                }
                else if (id == R.string.use_speak_changed_window_title)
                {
                    service.setUseSpeakWindowAllChanged((Boolean) newValue);
                }
                else if (id == R.string.use_speak_key_title)
                {
                    service.setUseSpeakKey((Boolean) newValue);
                }
                else if (id == R.string.use_speak_qq_changed_title)
                {
                    service.setUseSpeakQqChanged((Boolean) newValue);
                }
                else if (id == R.string.use_speak_state_title)
                {
                    service.setUseSpeakState((Boolean) newValue);
                }
                else if (id == R.string.use_supper_filter_title)
                {
                    service.setUseSupperFilter((Boolean) newValue);
                }
                else if (id == R.string.use_text_format_char_number_title)
                {
                    service.setUseTextFormatCharNumber((Boolean) newValue);
                }
                else if (id == R.string.use_text_format_char_upper_title)
                {
                    service.setUseTextFormatCharUpper((Boolean) newValue);
                }
                else if (id == R.string.use_text_format_first_title)
                {
                    service.setUseTextFormatFirst((Boolean) newValue);
                }
                else if (id == R.string.use_text_format_read_word_title)
                {
                    service.setUseTextFormatReadWord((Boolean) newValue);
                }
                else if (id == R.string.use_view_name_title)
                {
                    service.setUseViewName((Boolean) newValue);
                }
                else if (id == R.string.use_web_view_name_title)
                {
                    service.setUseWebViewName((Boolean) newValue);
                }
                else if (id == R.string.use_window_title_changed_title)
                {
                    service.setUseWindowTitleChanged((Boolean) newValue);
                }
            }

            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            // Matched by title id like onPreferenceChange; each branch opens an editor activity
            // with RES_ID and NAME extras, and the label, name and dictionary editors also get a
            // directory or file Uri from AccessiMindSdkApplication.
            int id = preference.getTitleRes();
            if (id == R.string.auto_speak_blacklist_title)
            {
                startActivity(new Intent(getActivity(), BlackListSetting.class)
                        .putExtra("RES_ID", getString(R.string.auto_speak_blacklist_data))
                        .putExtra("NAME", getString(R.string.auto_speak_blacklist_title)));
            }
            else if (id == R.string.content_blacklist_title)
            {
                startActivity(new Intent(getActivity(), BlackListSetting.class)
                        .putExtra("RES_ID", getString(R.string.content_blacklist_data))
                        .putExtra("NAME", getString(R.string.content_blacklist_title)));
            }
            else if (id == R.string.content_label_title)
            {
                startActivity(new Intent(getActivity(), LabelSetting.class)
                        .putExtra("RES_ID", getString(R.string.content_label))
                        .putExtra("NAME", getString(R.string.content_label_title))
                        .setData(Uri.parse(AccessiMindSdkApplication.getInstance().getLabelsDir())));
            }
            else if (id == R.string.custom_dict_title)
            {
                startActivity(new Intent(getActivity(), JSONSetting.class)
                        .putExtra("RES_ID", getString(R.string.custom_dict_data))
                        .putExtra("NAME", getString(R.string.custom_dict_title))
                        .setData(Uri.parse(AccessiMindSdkApplication.getInstance().getResourcesDir(getString(R.string.file_name_dict)))));
            }
            else if (id == R.string.custom_node_name_title)
            {
                startActivity(new Intent(getActivity(), LabelSetting.class)
                        .putExtra("RES_ID", getString(R.string.custom_node_name))
                        .putExtra("NAME", getString(R.string.custom_node_name_title))
                        .setData(Uri.parse(AccessiMindSdkApplication.getInstance().getNamesDir())));
            }
            else
            {
                // Unknown preferences report the click as unhandled, so default handling applies.
                return false;
            }
            return true;
        }

        @Override
        public void onResume()
        {
            super.onResume();
            // Re-evaluated on every resume, so after the user returns from granting notification
            // access the warning summary clears.
            if (NotificationListener.getInstance() == null)
            {
                findPreference(getString(R.string.use_screen_on_speak_notification)).setSummary(R.string.has_notification_listener);
            }
            else
            {
                findPreference(getString(R.string.use_screen_on_speak_notification)).setSummary(null);
            }
        }
    }
}
