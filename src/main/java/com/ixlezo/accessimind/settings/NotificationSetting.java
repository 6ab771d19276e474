/*
 * Hosts a preference screen for how notifications are spoken, bound to the active profile's
 * preference file when one is named. Each change is written to the profile preferences, then
 * pushed straight into the running accessibility service if it exists. The speak-mode list packs
 * two booleans into one value from 0 to 3. A static flag set by the listener entry makes the next
 * onResume rebuild the fragment, so that entry's opened/closed title is recomputed after the user
 * returns from the system notification access screen.
 */
package com.ixlezo.accessimind.settings;

import android.app.BaseActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.TextUtils;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.NotificationListener;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

public class NotificationSetting extends BaseActivity {

	/**
	 * Set only by the notification-listener entry's click and cleared at the end of every
	 * onResume, so a rebuild happens on the one resume that follows that click.
	 */
	private static boolean sReCreate;

	public static void setsReCreate() {
		sReCreate = true;
	}

	/**
	 * Callbacks for every listened preference arrive in onPreferenceChange, which dispatches on
	 * the preference's title resource rather than its key.
	 */
	public static class NotificationPreferenceFragment extends BasePreferenceFragment {

		private static final String apiKey = "_YouTu_Key";

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (getActivity() == null) {
				return;
			}

			// Device-protected storage and the profile file name must be set before
			// addPreferencesFromResource, so the inflated preferences read and write that file;
			// with no profile name stored, the default file is kept.
			getPreferenceManager().setStorageDeviceProtected();

			SharedPreferences sp = PreferenceStore.getDefaultPrefs(getActivity());
			String profileName = sp.getString(getString(R.string.profiles), "");
			if (!TextUtils.isEmpty(profileName)) {
				getPreferenceManager().setSharedPreferencesName(profileName);
			}

			addPreferencesFromResource(R.xml.notification_setting);

			Preference mNotificationWhiteList = findPreference(getString(R.string.notification_white_list));
			// Both list entries open the same BlackListSetting screen and differ only in the
			// RES_ID and NAME extras.
			mNotificationWhiteList.setIntent(new Intent(getActivity(), BlackListSetting.class)
					.putExtra("RES_ID", getString(R.string.notification_white_list_data))
					.putExtra("NAME", getString(R.string.notification_white_list_title)));

			Preference mNotificationBlackList = findPreference(getString(R.string.notification_black_list));
			mNotificationBlackList.setIntent(new Intent(getActivity(), BlackListSetting.class)
					.putExtra("RES_ID", getString(R.string.notification_black_list_data))
					.putExtra("NAME", getString(R.string.notification_black_list_title)));

			ListPreference mNotificationSpeak2 = (ListPreference) findPreference(getString(R.string.notification_speak2));
			// Bit 1 is notification-bar speech (default true) and bit 2 is screen-off speech
			// (default false); for example bar on and screen-off off gives 1, and both on gives 3.
			int v = (PreferenceStore.getBooleanResource(getActivity(), R.string.notification_bar_speak, true) ? 1 : 0) |
					(PreferenceStore.getBooleanResource(getActivity(), R.string.screen_off_speak, false) ? 2 : 0);
			mNotificationSpeak2.setDefaultValue(Integer.toString(v));
			mNotificationSpeak2.setOnPreferenceChangeListener(this);
			// Entry values 0 to 3 line up by index with the four entries, so each label's position
			// equals its bitmask.
			String[] nsa = {
					"0", "1", "2", "3"
			};
			mNotificationSpeak2.setEntries(new String[]{getString(R.string.notification_speak_no),
					getString(R.string.only_screen_on),
					getString(R.string.only_screen_off),
					getString(R.string.screen_on_and_off)});
			mNotificationSpeak2.setEntryValues(nsa);

			findPreference(getString(R.string.notification_toast_speak)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.notification_announcement_speak)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.notification_app_name_speak)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.notification_in_touch_no_speak)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.notification_in_call_no_speak)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.notification_in_auto_read_no_speak)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.notification_in_interruption_filter_no_speak)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.notification_in_media_playing_no_speak)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.notification_in_timer_mode_no_speak)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.notification_summary)).setOnPreferenceChangeListener(this);

			// Built in code rather than XML because its title depends on whether a
			// NotificationListener instance exists when the fragment is created.
			Preference mNotificationListener = new Preference(getActivity());
			if (NotificationListener.getInstance() == null) {
				mNotificationListener.setTitle(getString(R.string.notification_listener_title) + " " + getString(R.string.closed));
			} else {
				mNotificationListener.setTitle(getString(R.string.notification_listener_title) + " " + getString(R.string.opened));
			}
			mNotificationListener.setSummary(R.string.notification_listener_summary);
			mNotificationListener.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					// The flag is raised before leaving, so the returning onResume replaces this
					// fragment and the title reflects the new listener state.
					NotificationSetting.setsReCreate();
					NotificationListener.openNotificationSettings(NotificationPreferenceFragment.this.getActivity());
					return true;
				}
			});
			getPreferenceScreen().addPreference(mNotificationListener);

		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object newVal) {
			super.onPreferenceChange(preference, newVal);
			int keyres = preference.getTitleRes();
			// The raw new value is stored under the preference's key first, so it is saved whether
			// or not the service is running.
			PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), preference.getKey(), newVal);
			AccessiMindAccessibilityService rs = AccessiMindAccessibilityService.getInstance();
			// With no running service, only the speak-mode list needs extra work: its bitmask is
			// split into the two boolean resource preferences the service reads later; every other
			// change is already persisted.
			if (rs == null) {
				if (keyres == R.string.notification_bar_speak_title) {
					// For example, a new value of "2" yields i = false (bar speech off) and j =
					// true (screen-off speech on).
					int v = Integer.parseInt(newVal.toString());
					boolean i = (v & 0x1) != 0;
					boolean j = (v & 0x2) != 0;
					PreferenceStore.putResourcePref(getActivity(), R.string.notification_bar_speak, i);
					PreferenceStore.putResourcePref(getActivity(), R.string.screen_off_speak, j);
				}
				return true;
			}

			if (keyres == R.string.notification_announcement_speak_title) {
				// Switch preferences deliver a Boolean and list-backed entries such as the white
				// and black lists a String, so each cast must match the preference type carrying
				// that title.
				rs.setNotificationAnnouncementSpeak(((Boolean) newVal).booleanValue());
			} else if (keyres == R.string.notification_app_name_speak_title) {
				rs.setNotificationAppNameSpeak(((Boolean) newVal).booleanValue());
			} else if (keyres == R.string.notification_bar_speak_title) {
				// Same split as the no-service path, with both flags also applied to the live
				// service.
				int v = Integer.parseInt(newVal.toString());
				boolean i = (v & 0x1) != 0;
				boolean j = (v & 0x2) != 0;
				PreferenceStore.putResourcePref(getActivity(), R.string.notification_bar_speak, i);
				PreferenceStore.putResourcePref(getActivity(), R.string.screen_off_speak, j);
				rs.setNotificationBarSpeak(i);
				rs.setScreenOffSpeak(j);
			} else if (keyres == R.string.notification_black_list_title) {
				rs.setNotificationBlackList((String) newVal);
			} else if (keyres == R.string.notification_in_auto_read_no_speak_title) {
				rs.setNotificationInAutoReadNoSpeak(((Boolean) newVal).booleanValue());
			} else if (keyres == R.string.notification_in_call_no_speak_title) {
				rs.setNotificationInCallNoSpeak(((Boolean) newVal).booleanValue());
			} else if (keyres == R.string.notification_in_interruption_filter_no_speak_title) {
				rs.setNotificationInInterruptionFilterNoSpeak(((Boolean) newVal).booleanValue());
			} else if (keyres == R.string.notification_in_media_playing_no_speak_title) {
				rs.setNotificationInMediaAppPlayingNoSpeak(((Boolean) newVal).booleanValue());
			} else if (keyres == R.string.notification_in_timer_mode_no_speak_title) {
				rs.setNotificationInTimerModeNoSpeak(((Boolean) newVal).booleanValue());
			} else if (keyres == R.string.notification_in_touch_no_speak_title) {
				rs.setNotificationInTouchNoSpeak(((Boolean) newVal).booleanValue());
			} else if (keyres == R.string.notification_summary_title) {
				rs.setNotificationSummary(((Boolean) newVal).booleanValue());
			} else if (keyres == R.string.notification_toast_speak_title) {
				rs.setNotificationToastSpeak(((Boolean) newVal).booleanValue());
			} else if (keyres == R.string.notification_white_list_title) {
				rs.setNotificationWhiteList((String) newVal);
			} else if (keyres == R.string.screen_off_speak_title) {
				rs.setScreenOffSpeak(((Boolean) newVal).booleanValue());
			}
			// Returning true in every case lets the preference widget accept the new value.
			return true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.notification_settings_title);
		// The fragment fills the activity's content view; onResume uses the same replace call to
		// rebuild it.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new NotificationPreferenceFragment()).commit();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Replacing with a fresh fragment reruns its onCreate, which re-reads the listener state
		// for the entry title.
		if (sReCreate) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, new NotificationPreferenceFragment()).commit();
		}
		sReCreate = false;
	}
}
