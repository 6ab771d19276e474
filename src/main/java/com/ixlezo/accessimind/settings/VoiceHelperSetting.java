/*
 * Hosts the voice helper settings screen: the activity places a preference fragment in its content
 * view, and the fragment builds the preferences from an XML resource, fills in the lists that
 * depend on the device, and reacts to edits. On creation the fragment points its storage at the
 * active profile's preferences file. It fills the recognition-language list from a locale catalog
 * and lists installed speech recognition services through a static package-manager scan. Edits are
 * written to the profile preferences, and a few toggles are also forwarded to the running
 * accessibility service. The recognition language is kept in separate default preferences and
 * passed to the voice action engine.
 */
package com.ixlezo.accessimind.settings;

import android.app.BaseActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.TextUtils;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmVoiceActionEngine;
import com.ixlezo.accessimind.translation.AccessiMindLocaleCatalog;
import com.ixlezo.accessimind.voice.SpeechRecognitionPreferences;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.runtime.LuaEditActivity;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.speech.recognition.AndroidSpeechRecognizer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.StringUtils3;

public class VoiceHelperSetting extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.voice_helper_setting_title);
		// Using replace rather than add means the fragment swaps out whatever already fills
		// android.R.id.content, so the content view holds one fragment.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new VoiceHelperPreferenceFragment()).commit();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public static class VoiceHelperPreferenceFragment extends BasePreferenceFragment {
		private boolean isChineseLocale;
		private static final String youTuKey = "_YouTu_Key";

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (getActivity() == null) {
				return;
			}

			// This keeps the fragment's preferences in device-protected storage, which Android can
			// read before the user unlocks the device.
			getPreferenceManager().setStorageDeviceProtected();
			SharedPreferences mPrefs = PreferenceStore.getGlobalPrefs(getActivity());
			String profiles = mPrefs.getString(getString(R.string.profiles), "");
			// When the global preferences name a profile, every persisted preference on this
			// screen reads and writes that named file instead of the default one; an empty name
			// leaves the default file in place.
			if (!TextUtils.isEmpty(profiles)) getPreferenceManager().setSharedPreferencesName(profiles);
			if (Locale.getDefault().getLanguage().equals("zh")) {
				isChineseLocale = true;
			}
			addPreferencesFromResource(R.xml.voice_helper_setting);
			findPreference(getString(R.string.use_long_click_voice_input)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.use_long_click_voice_image)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.voice_input_append_mode)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.voice_cmd_setting)).setIntent(new Intent(getActivity(), VoiceCmdManager.class));
			findPreference(getString(R.string.voice_helper_media_mute_mode)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.recognizer_lang)).setOnPreferenceChangeListener(this);
			ListPreference languagePreference = (ListPreference) findPreference(getString(R.string.recognizer_lang));
			// The language list must not persist into the profile file, because its value lives in
			// the default preferences. Turning persistence off before setValue below stops that
			// call from writing there.
			languagePreference.setPersistent(false);
			languagePreference.setEntries(AccessiMindLocaleCatalog.getSpeechRecognitionEntries(getActivity()));
			languagePreference.setEntryValues(AccessiMindLocaleCatalog.getSpeechRecognitionValues());
			languagePreference.setValue(SpeechRecognitionPreferences.selectedLanguage(SettingsPreservationManager.getDefaultPrefs(getActivity())));
			languagePreference.setSummary(AccessiMindLocaleCatalog.getSpeechLanguageSummary(getActivity()));
			findPreference(getString(R.string.edit_trans_lua)).setOnPreferenceClickListener(this);
			if (!isAvailable()) {
				findPreference(getString(R.string.use_long_click_voice_input)).setEnabled(false);
				findPreference(getString(R.string.use_long_click_voice_input)).setSummary(getString(R.string.message_has_vip));
				findPreference(getString(R.string.use_long_click_voice_image)).setEnabled(false);
				findPreference(getString(R.string.use_long_click_voice_image)).setSummary(getString(R.string.message_has_vip));
				findPreference(getString(R.string.voice_input_append_mode)).setEnabled(false);
				findPreference(getString(R.string.voice_input_append_mode)).setSummary(getString(R.string.message_has_vip));
				findPreference(getString(R.string.voice_helper_use_app_gestures)).setEnabled(false);
				findPreference(getString(R.string.voice_helper_use_app_gestures)).setSummary(getString(R.string.message_has_vip));
				findPreference(getString(R.string.voice_helper_use_gestures)).setEnabled(false);
				findPreference(getString(R.string.voice_helper_use_gestures)).setSummary(getString(R.string.message_has_vip));
				findPreference(getString(R.string.voice_helper_use_supper_cmd)).setEnabled(false);
				findPreference(getString(R.string.voice_helper_use_supper_cmd)).setSummary(getString(R.string.message_has_vip));
			}
			// The two lists are built in parallel as display names and stored values, and they
			// start with a "default" pair. If the service scan throws, the recognizer list still
			// offers that one choice.
			ArrayList<String> name = new ArrayList<String>();
			ArrayList<String> app_names = new ArrayList<String>();
			name.add(getString(R.string.value_default));
			app_names.add("default");
			try {
				reloadInstalledRecognitionService(getActivity().getPackageManager(), name, app_names);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String[] entries = new String[name.size()];
			name.toArray(entries);
			String[] entryValues = new String[app_names.size()];
			app_names.toArray(entryValues);
			ListPreference systemVoiceRecognizer = (ListPreference) findPreference(getString(R.string.system_voice_recognizer));
			systemVoiceRecognizer.setEntries(entries);
			systemVoiceRecognizer.setEntryValues(entryValues);
			ListPreference searchEngine = (ListPreference) findPreference(getString(R.string.search_engine));
			String[] searchEngineName={"Bing","Google",getString(R.string.custom)};
			String[] searchEngineValue={"https://bing.com/search?q=","https://www.google.com/search?q=","custom"};
			// Replace a stored Baidu search URL with Google
			if(searchEngine.getValue()!=null){
				if(searchEngine.getValue().contains("m.baidu.com/s?word=")){
					searchEngine.setValue("https://www.google.com/search?q=");
				}
			}
			searchEngine.setEntries(searchEngineName);
			searchEngine.setEntryValues(searchEngineValue);
		}

		/**
		 * Queries every service that answers the standard android.speech.RecognitionService intent
		 * and appends one label per usable service to apps_name. It also passes the same
		 * label/package/ prefix, with the service class name, to the helper that adds to apps_pkg.
		 * It returns the package of the last system-flagged service found, or null if there is
		 * none.
		 */
		public static String reloadInstalledRecognitionService(PackageManager pm, List<String> apps_name, ArrayList<String> apps_pkg) {
			String installSystemRecognitionService = null;
			Intent sp_intent = new Intent("android.speech.RecognitionService");
			List<ResolveInfo> ris = pm.queryIntentServices(sp_intent, 0);
			for (ResolveInfo ri : ris) {
				ServiceInfo si = ri.serviceInfo;
				ApplicationInfo ai = si.applicationInfo;
				String pkg_name = si.packageName;
				// Providers that AndroidSpeechRecognizer reports as removed are skipped before
				// anything is added, so they appear in neither list.
				if (AndroidSpeechRecognizer.removedProvider(pkg_name)) continue;
				CharSequence app_name = ri.loadLabel(pm);
				// FLAG_SYSTEM marks apps installed on the system image. Only these can become the
				// returned package, and a later match overwrites an earlier one.
				boolean is_systemapp = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
				apps_name.add(app_name + "/" + pkg_name + "/" + si.name);
				StringUtils3.addWithSuffix(new StringBuilder().append((Object) app_name).append("/").append(pkg_name).append("/"), si.name, apps_pkg);
				if (is_systemapp) {
					installSystemRecognitionService = pkg_name;
				}
			}
			return installSystemRecognitionService;
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			super.onPreferenceChange(preference, newValue);
			int titleId = preference.getTitleRes();
			// Every change is copied into the profile preferences under the preference's key
			// before any per-setting handling. Branches below are chosen by title resource, not by
			// key.
			PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), preference.getKey(), newValue);
			AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
			// The language branch runs before the service null check, so a new language is saved
			// and applied to the voice action engine even when the accessibility service is not
			// running.
			if (titleId == R.string.recognizer_lang_title) {
				SharedPreferences defaultPrefs = SettingsPreservationManager.getDefaultPrefs(getActivity());
				String selectedLanguage = (String) newValue;
				SpeechRecognitionPreferences.setLanguage(defaultPrefs, selectedLanguage);
				preference.setSummary(AccessiMindLocaleCatalog.getSpeechLanguageSummary(getActivity()));
				AmVoiceActionEngine.setLanguageForCurrent(selectedLanguage);
				return true;
			}
			// Without a running service the remaining toggles are only stored. The service picks
			// them up from preferences, not from these setters.
			if (service == null) return true;
			if (titleId == R.string.use_long_click_voice_image_title) {
				// These casts assume the toggles are boolean preferences. A non-Boolean value
				// would throw ClassCastException here.
				service.setUseLongClickVoiceImage((Boolean) newValue);
				return true;
			}
			if (titleId == R.string.use_long_click_voice_input_title) {
				service.setUseLongClickVoiceInput((Boolean) newValue);
				return true;
			}
			if (titleId == R.string.voice_helper_media_mute_mode_title) {
				service.setVoiceHelperMediaMuteMode((Boolean) newValue);
				return true;
			}
			if (titleId == R.string.voice_input_append_mode_title) {
				service.setVoiceInputAppendMode((Boolean) newValue);
				return true;
			}
			// Returning true in every path lets the preference keep the new value, including for
			// keys no branch handles.
			return true;
		}

		private boolean isAvailable() {
			return true;
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			if (preference.getTitleRes() == R.string.edit_trans_lua_title) {
				File trans = new File(AccessiMindSdkApplication.getInstance().getResourcesDir("trans.lua"));
				// On first use the script file is created from the bundled template, so the editor
				// always opens an existing file.
				if (!trans.exists()) {
					LuaUtil.save(trans.getAbsolutePath(), getString(R.string.trans_lua_template));
				}
				startActivity(new Intent(getActivity(), LuaEditActivity.class).setData(Uri.fromFile(trans)));
			}
			return true;
		}
		
	}
}
