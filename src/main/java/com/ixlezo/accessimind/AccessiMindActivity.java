/*
 * Main settings screen and launcher activity. On each creation it first writes fixed default
 * download and base URLs into the default preferences, then starts a two-stage HTTP lookup whose
 * nested callbacks may overwrite those values. It then shows the app version as the action-bar
 * subtitle and checks for updates on a fresh launch if that is enabled. After that it restores and
 * builds the TabBar, records which permissions are missing and initializes the SDK. Later
 * lifecycle calls flush settings on pause, re-initialize the SDK on resume and save TabBar state.
 * SettingsFragment2 builds the root preference screen, giving each entry the Intent it opens.
 */
package com.ixlezo.accessimind;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.BaseActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ixlezo.accessimind.settings.ActionSetting;
import com.ixlezo.accessimind.settings.AdvancedSetting;
import com.ixlezo.accessimind.settings.AiConfigSetting;
import com.ixlezo.accessimind.settings.AiGeneralConfigActivity;
import com.ixlezo.accessimind.settings.BasePreferenceFragment;
import com.ixlezo.accessimind.settings.ChatActivity;
import com.ixlezo.accessimind.settings.CloudNote;
import com.ixlezo.accessimind.settings.ContentSetting;
import com.ixlezo.accessimind.settings.FeedBackSetting;
import com.ixlezo.accessimind.settings.GeneralSetting;
import com.ixlezo.accessimind.settings.GithubActivity;
import com.ixlezo.accessimind.settings.HelpFeedSetting;
import com.ixlezo.accessimind.settings.NotificationSetting;
import com.ixlezo.accessimind.settings.SettingsPreservationManager;
import com.ixlezo.accessimind.settings.UserSetting;
import com.ixlezo.accessimind.settings.VoiceHelperSetting;
import com.ixlezo.accessimind.settings.VoiceSetting;
import com.ixlezo.accessimind.translation.SpeechTranslationActivity;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.host.ReaderSettingsHooks;
import com.ixlezo.accessimindsdk.runtime.LuaEditActivity;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.SearchUrlResolver;

public class AccessiMindActivity extends BaseActivity {
	/**
	 * Created fresh in every onCreate before the permission checks, so it always reflects the
	 * grants at that launch; calling checkPermission before then would throw NullPointerException.
	 */
	private ArrayList<String> missingPermissions;
	private boolean isChinese;

	/**
	 * Appends the permission when it is not granted to this process or its caller; no
	 * de-duplication, so checking the same name twice lists it twice.
	 */
	private void checkPermission(String permission) {
		if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
			missingPermissions.add(permission);
	}

	/**
	 * First stage of the download-URL lookup: its response body is expected to be a URL, which the
	 * nested callback then requests to confirm it answers.
	 */
	public class UrlCheckCallback implements HttpUtil.HttpCallback {

		@Override
		public void onDone(HttpUtil.HttpResponse rtn) {
			Log.i("url", "onDone: " + rtn.text);
			// Only a 200 whose body begins with "http" goes on to the second request, so an error
			// page or empty body leaves the defaults written in onCreate in place.
			if (rtn.code == 200 && rtn.text.startsWith("http")) {
				PreferenceStore.putPref(AccessiMindActivity.this, "base_url",
						"https://download.example/download/");

				// 已经获取下载链接
				HttpUtil.get(rtn.text, new DownloadUrlCallback(rtn));
			}

		}

		/**
		 * Keeps the first response so that, once the second request succeeds, the stored download
		 * URL is the text that was fetched rather than the body of the second response.
		 */
		public class DownloadUrlCallback implements HttpUtil.HttpCallback {
			final HttpUtil.HttpResponse originalResponse;

			public DownloadUrlCallback(HttpUtil.HttpResponse response) {
				originalResponse = response;
			}

			@Override
			public void onDone(HttpUtil.HttpResponse rtn) {
				// Only the status code of the second request is checked; its body is ignored.
				if (rtn.code == 200) {
					PreferenceStore.writePref(
							PreferenceStore.getDefaultPrefs(AccessiMindActivity.this),
							getString(R.string.download_url),
							originalResponse.text);

					// save baseurl
					PreferenceStore.writePref(
							PreferenceStore.getDefaultPrefs(AccessiMindActivity.this),
							"base_url", "https://download.example/download/");

				}

			}
		}

	}

	@Override
	public void finish() {
		// Every finish, including the one from onBackPressed, also removes the task from the
		// recents list.
		finishAndRemoveTask();
	}

	@Override
	public void onBackPressed() {
		// TabBar 先处理返回操作
		if (TabBarHelper.navigateBack(this))
			return;
		// Reached only when TabBarHelper did not consume the back press; the explicit finish after
		// it still routes through finishAndRemoveTask.
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle b) {
		Log.e("ACCESS_TRACK", "AccessiMindActivity.onCreate() START");
		super.onCreate(b);

		SettingsPreservationManager.ensureInitialized(this);

		setTitle(R.string.app_name);
		// Written on every creation, so any value the HTTP callbacks stored on an earlier launch
		// is reset until the new lookup completes.
		PreferenceStore.writePref(PreferenceStore.getDefaultPrefs(this),
		                          getString(R.string.download_url),
		                          "https://download.example/download/");

		PreferenceStore.writePref(PreferenceStore.getDefaultPrefs(this),
		                          "base_url",
		                          "https://download.example/download/");

		// Asynchronous; onCreate continues at once and the callbacks overwrite the preferences
		// later, only when both requests succeed.
		HttpUtil.get("http://127.0.0.1/url.txt", new UrlCheckCallback());

		String lang = Locale.getDefault().getLanguage();
		if (lang.equals("zh"))
			isChinese = true;

		try {
			// The package's own info is looked up; if the action bar is absent, or the lookup
			// throws NameNotFoundException, the subtitle is simply left unset.
			PackageInfo m = getPackageManager().getPackageInfo(getPackageName(), 0);

			String version = m.versionName;

			ActionBar bar = getActionBar();

			if (bar != null) {

				bar.setSubtitle(version);

			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		int state = checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (state != PackageManager.PERMISSION_GRANTED) {
			PreferenceStore.getBooleanResource(this, R.string.setup_setting, false);
		}
		/* 自动更新 */
		if (b == null
				&& PreferenceStore.getProfilePrefs(this).getBoolean(
				getString(R.string.use_auto_update), false)) {
			// Runs only on a fresh launch (no saved Bundle), so recreation after a configuration
			// change does not check for updates again; the preference defaults to off.
			GithubActivity.checkUpdate(this);
		}

		// 还原导航状态，然后再创建 TabBar
		TabBarHelper.restoreState(this, b);
		TabBarHelper.setup(this);

		try {
			// Any exception here, including one from SDK init, is only printed, so the activity
			// still finishes creating.
			missingPermissions = new ArrayList<String>();
			checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW);
			checkPermission(Manifest.permission.READ_PHONE_STATE);
			checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			checkPermission(Manifest.permission.ANSWER_PHONE_CALLS);
			// init is also called from onResume and onRequestPermissionsResult, so it runs several
			// times during one launch.
			AccessiMindSdkApplication.getInstance().init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The literal id must match the one tested in onOptionsItemSelected; SHOW_AS_ACTION_NEVER
		// keeps the help entry in the overflow menu.
		MenuItem item = menu.add(Menu.NONE, 1095565313, 0, R.string.help_feed);
		item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == 1095565313) {
			startActivity(new Intent(this, HelpFeedSetting.class));
			return true;
		}

		// Any other item id falls through to the base class.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		// Flush and snapshot settings on every pause.
		SettingsPreservationManager.flushAndSnapshot(this);
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Re-runs SDK initialization after the user answers a permission request.
		AccessiMindSdkApplication.getInstance().init();
	}

	@Override
	public void onResume() {
		// SDK init runs before super.onResume, and the TabBar is refreshed after it.
		AccessiMindSdkApplication.getInstance().init();
		super.onResume();
		TabBarHelper.onResume(this);
	}

	@Override
	public void onSaveInstanceState(Bundle b) {
		// 保存 TabBar 导航状态
		TabBarHelper.saveState(this, b);
		super.onSaveInstanceState(b);
	}

	@Override
	public void startActivity(Intent i) {
		// Any failure to start, such as a target activity that cannot be resolved, becomes a short
		// toast instead of an exception propagating to the caller.
		try {
			super.startActivity(i);
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.msg_open_error), Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Root preference fragment: its onCreate attaches an Intent to each entry, and
	 * onPreferenceTreeClick handles the AI, translation, voice helper and OCR keys itself.
	 */
	public static class SettingsFragment2 extends BasePreferenceFragment {
		@Override
		public boolean onPreferenceClick(Preference pref) {
			// Reports every click as handled and declines every value change.
			return true;
		}

		@Override
		public boolean onPreferenceChange(Preference pref, Object value) {
			return false;
		}

		@Override
		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, android.preference.Preference preference) {
			// Keys are compared exactly; a null or unmatched key goes to the base class, which
			// handles entries that had an Intent attached in onCreate.
			String key = preference.getKey();
			if (key != null) {
				if (key.equals("ai_general_config")) {
					// <<AccessiMind>> 打开 AI通用配置 Activity
					startActivity(new Intent(getActivity(), AiGeneralConfigActivity.class));
					return true;
				} else if (key.equals("ai_config")) {
					// <<AccessiMind>> 根据 key 打开不同的 Activity
					startActivity(new Intent(getActivity(), AiConfigSetting.class));
					return true;
				} else if (key.equals("ai_chat")) {
					startActivity(new Intent(getActivity(), ChatActivity.class));
					return true;
				} else if (key.equals("speech_translation")) {
					// <<AccessiMind>> 打开语音翻译Activity
					startActivity(new Intent(getActivity(), SpeechTranslationActivity.class));
					return true;
				} else if (key.equals("voice_helper_setting")) {
					// <<AccessiMind>> 语音助手设置
					startActivity(new Intent(getActivity(), VoiceHelperSetting.class));
					return true;
				} else if (key.equals("ocr_setting")) {
					// <<AccessiMind>> OCR设置（打开相机）
					startActivity(new Intent(getActivity(), CameraActivity.class));
					return true;
				}
			}
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		}

		@Override
		public void onCreate(Bundle arg0) {
			super.onCreate(arg0);

			Activity ctx = getActivity();

			// When the fragment has no host activity, nothing is loaded and the screen stays
			// empty.
			if (ctx == null)
				return;

			addPreferencesFromResource(R.xml.setting);

			// These lookups are dereferenced without a null check, so each key must exist in
			// R.xml.setting; only the user settings entry below is treated as optional.
			findPreference(getString(R.string.read_mode))
					.setIntent(new Intent(ctx, ReaderActivity.class));
			findPreference(getString(R.string.tts_settings))
					.setIntent(new Intent(ctx, VoiceSetting.class));
			findPreference(getString(R.string.feed_setting))
					.setIntent(new Intent(ctx, FeedBackSetting.class));
			findPreference(getString(R.string.action_setting))
					.setIntent(new Intent(ctx, ActionSetting.class));
			findPreference(getString(R.string.content_setting))
					.setIntent(new Intent(ctx, ContentSetting.class));
			findPreference(getString(R.string.notification_setting))
					.setIntent(new Intent(ctx, NotificationSetting.class));
			findPreference(getString(R.string.advanced_setting))
					.setIntent(new Intent(ctx, AdvancedSetting.class));
			findPreference(getString(R.string.help_feed))
					.setIntent(new Intent(ctx, HelpFeedSetting.class));
			// An implicit Intent to the system accessibility settings rather than an app activity.
			findPreference(getString(R.string.acc_settings))
					.setIntent(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));

			findPreference(getString(R.string.tool))
					.setIntent(new Intent(getActivity(), ToolActivity.class));
			findPreference(getString(R.string.plugin))
					.setIntent(new Intent(getActivity(), PluginActivity.class));
			Preference userPref = findPreference(getString(R.string.user_settings));
			if (userPref != null) {
				userPref.setIntent(new Intent(getActivity(), UserSetting.class));
			}
			findPreference(getString(R.string.general_settings))
					.setIntent(new Intent(getActivity(), GeneralSetting.class));

			findPreference(getString(R.string.note))
					.setIntent(new Intent(getActivity(), CloudNote.class));

			// The stored engine defaults to a Bing query prefix; when it resolves to the literal
			// "custom", the user's custom engine preference is resolved instead, with the same
			// default.
			String url = PreferenceStore.getStringResource(getActivity(), R.string.search_engine,
					"https://bing.com/search?q=");

			url = SearchUrlResolver.resolve(url);
			if (url.equals("custom"))
				url = SearchUrlResolver
						.resolve(PreferenceStore.getStringResource(getActivity(),
								R.string.custom_search_engine, "https://bing.com/search?q="));

			findPreference(getString(R.string.open_web))
					.setIntent(new Intent(getActivity(), WebActivity.class).setData(Uri.parse(url)));
			// Opens the editor on the SDK notes directory as a file URI.
			findPreference(getString(R.string.edit_file))
					.setIntent(new Intent(getActivity(), LuaEditActivity.class)
							.setData(Uri.fromFile(
									new File(AccessiMindSdkApplication.getInstance().getNotesDir()))));

			Locale.getDefault();

			findPreference(getString(R.string.download)).setIntent(
					new Intent(getActivity(), DownloadActivity.class));

			// Runs changelog.lua only when its asset MD5 differs from the saved "changelog_md5";
			// the empty default makes the first launch always run it. Any failure is printed and
			// the rest of the screen is still set up.
			try {

				/* load initial data */
				String md5 = LuaUtil.getFileMD5(getActivity().getAssets().open("changelog.lua"));
				String localMd5 = PreferenceStore.getDefaultPrefs(getActivity()).getString(
						"changelog_md5", "");
				if (!md5.equals(localMd5)) {
					AccessiMindSdkApplication.getInstance().doAsset("changelog.lua", getActivity());
					AccessiMindSdkApplication.getInstance().setSharedData("changelog_md5", md5);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Filtering runs after all Intents are attached, and the reader entries are injected
			// after filtering.
			TabFilterHelper.filter(this);
			// <<AccessiMind>> Inject reader settings entries into the root screen.
			ReaderSettingsHooks.rootPreferences(getActivity(), getPreferenceScreen());
		}
	}
}
