/*
 * Builds the advanced settings screen of an accessibility reader and carries out what its
 * preferences trigger. The activity hosts one preference fragment and rebuilds it on resume when
 * the static recreate flag has been raised. Preference changes are saved to the profile
 * preferences and then passed to the running accessibility service. Clicks open dialogs for
 * profiles, clean keywords, local backup and restore, ZIP export and cloud backup or restore.
 * Cloud calls finish through HttpCallback objects that report results through showMessage or a
 * result list.
 */
package com.ixlezo.accessimind.settings;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AlertDialog;
import android.app.BaseActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmEventLogger;
import com.ixlezo.accessimind.AmTextProcessor;
import com.ixlezo.accessimind.WebActivity;
import com.ixlezo.accessimind.ai.BaiduAI;
import com.ixlezo.accessimind.ai.OcrManager;
import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.util.AmCloudSyncClient;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AppDataStore;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.core.node.BackupRestoreDialog;
import com.ixlezo.accessimindsdk.core.node.DialogHelper;
import com.ixlezo.accessimindsdk.core.node.FocusColorDialog;
import com.ixlezo.accessimindsdk.core.node.ItemManagerDialog;
import com.ixlezo.accessimindsdk.runtime.LuaEditActivity;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.runtime.LuaWallpaperService;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SearchUrlResolver;
import unnamed.StringUtils3;

/**
 * Activity shell that hosts AdvancedPreferenceFragment in the content area. It rebuilds that
 * fragment on resume when isReCreate has been set.
 */
public class AdvancedSetting extends BaseActivity {
	/**
	 * Shared by every instance because it is static. setsReCreate raises it before the user leaves
	 * for an installer, the accessibility settings or the wallpaper picker. onResume reads it and
	 * clears it, so the page is rebuilt once on return.
	 */
	private static boolean isReCreate;

	public static void setsReCreate() {
		isReCreate = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.advanced_setting_title);
		getFragmentManager().beginTransaction()
			.replace(android.R.id.content, new AdvancedPreferenceFragment())
			.commit();
		// The intent can be null. A missing extra gives a null section, and null then counts as a
		// section outside the list of three.
		Intent in = getIntent();
		final String section = in == null ? null : in.getStringExtra("accessimind.settings.section");
		// The storage check runs for every section except "ai", "menus" and "plugins". A launch
		// with no section also runs it.
		if (!"ai".equals(section) && !"menus".equals(section) && !"plugins".equals(section)) {
			LuaUtil.checkStorage(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A new fragment replaces the current one, so summaries and dynamic entries such as the
		// service and wallpaper rows are rebuilt from current state.
		if (isReCreate) {
			getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new AdvancedPreferenceFragment())
				.commit();
		}
		// Cleared on every resume, whether or not a rebuild happened, so a flag raised earlier
		// cannot cause a second rebuild.
		isReCreate = false;
	}

	@Override
	public void startActivity(Intent intent) {
		// Any failure to start the target is caught and shown as a short toast instead of ending
		// the activity. A missing handler raises ActivityNotFoundException, for example.
		try {
			super.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.msg_open_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Preference fragment that holds the setup logic and the change and click handlers. It also
	 * serves as the default HttpCallback for single cloud uploads, which report their result
	 * through onDone.
	 */
	public static class AdvancedPreferenceFragment extends BasePreferenceFragment implements HttpUtil.HttpCallback {
		/**
		 * Filled in onCreate by pairing ocrModeValues with ocrModeLabels by position.
		 */
		private HashMap<String,String> ocrModeLabelByValue=new HashMap<>();
		private HashMap<String,String> ocrModeExtra=new HashMap<>();
		private String[] ocrEngineNames;
		/**
		 * Matches ocrModeLabels by index. "-1" is paired with the default mode label and "0".."10"
		 * with the numbered modes. onCreate uses "-1" as the default stored value.
		 */
		private String[] ocrModeValues = new String[] { "-1", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
		private String[] ocrModeLabels;
		private boolean isChinese;
		
		private static final String YOUTU_KEY_NAME = "_YouTu_Key";
		/**
		 * Allow-list of class names that openBackupStream lets a backup file deserialize. It
		 * covers the collections and boxed types that the backup writers store.
		 */
		private static final Set<String> BACKUP_CLASSES = new HashSet<>(Arrays.asList(
			"java.util.HashMap", "java.util.ArrayList", "java.util.HashSet",
			"java.lang.String", "java.lang.Number", "java.lang.Boolean", "java.lang.Integer",
			"java.lang.Long", "java.lang.Float", "java.lang.Double"));

		/**
		 * Wraps the input in an ObjectInputStream that checks each class descriptor against
		 * BACKUP_CLASSES before resolving it. Any other class name stops reading with
		 * InvalidClassException, which the restore code catches as an IOException.
		 */
		private static ObjectInputStream openBackupStream(InputStream input) throws IOException {
			return new ObjectInputStream(input) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// The check uses the exact descriptor name. A subclass or any type that
					// appears inside a stored collection must also be in the set, or reading
					// fails.
					if (!BACKUP_CLASSES.contains(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in backup");
					}
					return super.resolveClass(desc);
				}
			};
		}
		private String[] ocrEngineValues = new String[] { "6", "2", "5" };
		private ListPreference ocrLangPreference;

		/**
		 * Returns true, so the cloud multi backup and multi restore handlers take their
		 * multi-select dialog branch.
		 */
		private boolean isMultiSelectSupported() {
			return true;
		}

		/**
		 * Linear search that uses String.equals against an Object, so a boxed or non-string value
		 * never matches. It returns -1 when nothing matches. For example, values {"-1","0","1"}
		 * with value "1" gives 2.
		 */
		private int indexOfValue(final String[] values, Object value) {
			for (int i = 0; i < values.length; i++) {
				if (values[i].equals(value)) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * Disables, unchecks and relabels a preference when the device API level is below version.
		 * androidVersion is only the number shown in the summary. For example, name=gesture
		 * detection, version=33, androidVersion=13 on API 32 gives a disabled switch that names
		 * Android 13. The preference must exist, because findPreference's result is used without a
		 * null check.
		 */
		private void disableUnsupported(final String name, final int version, final int androidVersion) {
			if (android.os.Build.VERSION.SDK_INT >= version) {
				return;
			}
			final Preference pref = findPreference(name);
			pref.setEnabled(false);
			if (pref instanceof TwoStatePreference) {
				((TwoStatePreference)pref).setChecked(false);
			}
			pref.setSummary(getString(R.string.no_support, androidVersion));
		}

		/**
		 * Downloads a file with a progress dialog and opens the finished file through ACTION_VIEW.
		 * On failure it offers a retry that calls this method again with the same arguments. It is
		 * static, so it relies only on the passed context.
		 */
		public static void downloadApk(final Context context, final String url, final String apkName) {
			final ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.waiting) + " " + apkName);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
			// The background button only hides the dialog. The download keeps running and onDone
			// still handles the result.
			progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.backgroud_download),
					new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressDialog.hide();
					}});
			// Any earlier file at the final path is deleted first, and the download is written to
			// path + ".tmp". The final name therefore appears only after a successful rename.
			final String path = AccessiMindSdkApplication.getInstance().getDownloadPath(apkName);
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			final HttpUtil.HttpTask task = HttpUtil.download(url, StringUtils3.concat(path, ".tmp"),
					new HttpUtil.HttpCallback() {
					@Override
					public void onDone(HttpUtil.HttpResponse res) {
						try {
							// The dismiss is wrapped in a try block because the context may
							// already be gone when the callback runs. A failure here must not stop
							// the result handling below.
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							// Only status 200 counts as success. Any other status goes straight to
							// the retry dialog.
							if (res.statusCode == 200) {
								// The flag is raised before the installer opens, so the settings
								// page rebuilds on return and the service row reflects the new
								// install.
								setsReCreate();
								File from = new File(path + ".tmp");
								File to = new File(path);
								from.renameTo(to);
								try {
									// The view intent uses a content URI from getUriForPath and
									// grants read access, so the receiving app can open the file.
									context.startActivity(new Intent(Intent.ACTION_VIEW)
										.setData(AccessiMindSdkApplication.getInstance().getUriForPath(path))
										.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
									// This return is the only path that skips the retry dialog
									// below.
									return;
								} catch (Exception e) {
									// If no app can open the file, this message is shown. Control
									// then falls through, so the retry dialog also appears.
									new AlertDialog.Builder(context)
										.setTitle(R.string.message_title)
										.setMessage(RHelper.getString(null, "l10n_ui_1f409a8729f5")+apkName+" 安装")
										.setPositiveButton(android.R.string.ok, null)
											.create().show();
								}
							}
							// Reached on a non-200 status or after a failed launch. Choosing retry
							// starts the whole download again, including the deletion of the final
							// file.
							new AlertDialog.Builder(context)
								.setTitle(R.string.try_again)
								.setNegativeButton(R.string.cancel, null)
								.setPositiveButton(R.string.try_again,
									new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										downloadApk(context, url, apkName);
									}}).create().show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}});
			task.setUpdateListener(new HttpUtil.UpdateListener() {
				@Override
				public void onUpdate(String[] status) {
					// status[0] is parsed as an integer on the 0..100 scale set by setMax(100).
					// Non-numeric text would throw inside the listener.
					progressDialog.setProgress(Integer.parseInt(status[0]));
				}});
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel_download),
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancels the HTTP task and closes the dialog. The partial .tmp file is left
					// in place.
					task.cancel();
					progressDialog.dismiss();
				}});
			progressDialog.show();
		}

		/**
		 * Click handler for the OCR engine preference. It opens the AI configuration activity and
		 * returns true, which marks the click as handled.
		 */
		private boolean openAiGeneralConfig(Preference pref) {
			startActivity(new Intent(getActivity(), AiGeneralConfigActivity.class));
			return true;
		}

		/**
		 * Returns the installed versionName of the companion package, or null when the package is
		 * not installed. onCreate uses null to choose the download branch.
		 */
		private String getServiceVersion() {
			try {
				return getActivity()
					.getPackageManager()
					.getPackageInfo("com.ara.accessibilityservice", 0)
					.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}

		/**
		 * Returns true only when that same package has an enabled accessibility service with
		 * spoken feedback. A missing AccessibilityManager counts as not enabled.
		 */
		private boolean isServiceEnabled() {
			final AccessibilityManager manager = (AccessibilityManager)getActivity()
				.getSystemService(Context.ACCESSIBILITY_SERVICE);
			if (manager == null) {
				return false;
			}
			for (AccessibilityServiceInfo service : manager.getEnabledAccessibilityServiceList(
				AccessibilityServiceInfo.FEEDBACK_SPOKEN)) {
				String packageName = service.getResolveInfo().serviceInfo.packageName;
				if (!TextUtils.isEmpty(packageName) &&
					packageName.equals("com.ara.accessibilityservice")) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Edits the OCR clean-keyword list, which is stored as a JSON string array in the profile
		 * preferences. Tapping an item edits it, the create button appends one, and a long press
		 * deletes one. Each save rewrites the whole array and reopens the dialog through
		 * onPreferenceClick.
		 */
		private void showCleanKeywordDialog(final Preference pref) {
			final JSONArray array = new JSONArray();
			try {
				// The default differs by locale: isCN() gets a two-entry default and other locales
				// get an empty array. Malformed stored JSON is logged and leaves the array empty.
				final JSONArray tmp = new JSONArray(PreferenceStore.getProfilePrefs(getActivity())
					.getString(getString(R.string.ocr_clean_keyword_data), isCN() ? "[\"腾讯视频\",\"\n[a-zA-Z ]*\"]" : "[]"));
				for (int i = 0; i < tmp.length(); i++) {
					// Each element is copied through optString, so non-string JSON values become
					// their string form and the list is all strings.
					array.put(tmp.optString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String[] items = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				items[i] = array.optString(i);
			}
			final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.ocr_clean_keyword_title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int position) {
						// The edit callback replaces the entry at the tapped position. It does not
						// reopen the dialog, so the list on screen keeps the old text.
						new EditDialog(getActivity(), getString(R.string.edit_title), items[position],
							new EditDialog.EditDialogCallback() {
							@Override
							public void onCallback(String value) {
								try {
									array.put(position, value);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()),
									getString(R.string.ocr_clean_keyword_data), array.toString());
							}}).show();
					}})
				.setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new EditDialog(getActivity(), getString(R.string.ocr_clean_keyword_title), "",
							new EditDialog.EditDialogCallback() {
							@Override
							public void onCallback(String value) {
								// New entries are appended without a duplicate check. Reopening
								// through onPreferenceClick reaches this method again only if
								// pref's title resource is the clean keyword title.
								array.put(value);
								PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()),
									getString(R.string.ocr_clean_keyword_data), array.toString());
								onPreferenceClick(pref);
							}}).show();
					}})
				.setNegativeButton(R.string.cancel, null)
				.create();
			// The dialog is shown before the list view is read, because AlertDialog builds its
			// list when shown. The long-press listener needs that list.
			dialog.show();
			dialog.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					// Negative positions are ignored, but the event is still consumed.
					if (position < 0) {
						return true;
					}
					DialogHelper.showAlertDialog(new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.delete) + " " + array.optString(position))
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface confirmDialog, int which) {
								// The stale dialog is closed before the array is edited and saved.
								// The list is then rebuilt by reopening.
								dialog.dismiss();
								array.remove(position);
								PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()),
									getString(R.string.ocr_clean_keyword_data), array.toString());
								onPreferenceClick(pref);
							}
						}).setNegativeButton(R.string.cancel, null)
						.create());
					return true;
				}
			});
		}

		/**
		 * Lists saved profile names after a default entry and switches the active profile on tap.
		 * New profiles can be created empty or copied from the current settings, and a long press
		 * deletes one. Names live as a JSON array in the default preferences. The active name
		 * lives under the profiles key, with "" meaning default.
		 */
		private void showProfilesDialog(final Preference pref) {
			String currentProfile = PreferenceStore.getDefaultPrefs(getActivity())
				.getString(getString(R.string.profiles), "");
			final JSONArray array = new JSONArray();
			try {
				final JSONArray tmp = new JSONArray(PreferenceStore.getDefaultPrefs(getActivity())
						.getString(getString(R.string.profiles_data), "[]"));
				for (int i = 0; i < tmp.length(); i++) {
					array.put(tmp.optString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Slot 0 is the default entry with value "", so every stored name is shifted up by one
			// index.
			final String[] items = new String[array.length() + 1];
			final String[] values = new String[array.length() + 1];
			items[0] = getString(R.string.value_default);
			values[0] = "";
			int selectedID = 0;
			for (int i = 0; i < array.length(); i++) {
				items[i + 1] = array.optString(i);
				values[i + 1] = array.optString(i);
				// Example: profiles_data ["work","home"] with current "home" gives items
				// [default,"work","home"] and selectedID 2. If no name matches, the default entry
				// stays selected.
				if (items[i + 1].equals(currentProfile)) {
					selectedID = i + 1;
				}
			}
			final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.profiles_title)
				.setSingleChoiceItems(items, selectedID, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The new active profile name is saved before init() runs, so the
						// application reloads with that profile.
						dialog.dismiss();
						PreferenceStore.writePref(PreferenceStore.getDefaultPrefs(getActivity()),
							AccessiMindSdkApplication.getInstance().getString(R.string.profiles),
							values[which]);
						AccessiMindSdkApplication.getInstance().init();
						// After 500 ms the service is rebuilt and announces completion one second
						// later, and the activity is recreated. This runs whether or not the
						// service exists.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								AccessiMindAccessibilityService mService = AccessiMindAccessibilityService.getInstance();
								if (mService != null) {
									mService.reCreate();
									mService.postSpeak(1 * 1000, mService.getString(R.string.done) );
								}
								getActivity().recreate();
							}
						}, 500);
					}})
				.setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new EditDialog(getActivity(), getString(R.string.profiles_title), "", new EditDialog.EditDialogCallback() {
							@Override
							public void onCallback(String value) {
								// An empty name is ignored. Any other name is appended, even if it
								// is already in the list.
								if (TextUtils.isEmpty(value)) {
									return;
								}
								array.put(value);
								PreferenceStore.writePref(PreferenceStore.getDefaultPrefs(getActivity()),
									getString(R.string.profiles_data), array.toString());
								onPreferenceClick(pref);
							}}).show();
					}})
				.setNegativeButton(R.string.cancel, null)
				.setNeutralButton(R.string.create_profiles_from_this, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new EditDialog(getActivity(), getString(R.string.profiles_title), "",
							new EditDialog.EditDialogCallback() {
							@Override
							public void onCallback(String value) {
								if (TextUtils.isEmpty(value)) {
									return;
								}
								// Copies every entry of the current profile preferences into the
								// preference file of the new name, then records the name.
								PreferenceStore.writeAllPrefs(
									PreferenceStore.getNamedPrefs(getActivity(), value),
									PreferenceStore.getProfilePrefs(getActivity()).getAll());
								array.put(value);
								PreferenceStore.writePref(PreferenceStore.getDefaultPrefs(getActivity()),
									getString(R.string.profiles_data), array.toString());
								onPreferenceClick(pref);
							}}).show();
					}}
				).create();
			// Showing the dialog and limiting its three buttons to a quarter of the app width are
			// grouped. A failure in either is logged, and the list listener below is still
			// attached.
			try {
				dialog.show();
				DialogHelper.setButtonLimits(dialog, DialogInterface.BUTTON_POSITIVE,
					AccessiMindSdkApplication.getInstance().getWidth() / 4, 3);
				DialogHelper.setButtonLimits(dialog, DialogInterface.BUTTON_NEGATIVE,
					AccessiMindSdkApplication.getInstance().getWidth() / 4, 3);
				DialogHelper.setButtonLimits(dialog, DialogInterface.BUTTON_NEUTRAL,
					AccessiMindSdkApplication.getInstance().getWidth() / 4, 3);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					// Position 0 is the default entry and cannot be deleted. For other rows the
					// array index is position - 1, so long-pressing "home" at position 2 removes
					// array index 1.
					if (position <= 0) {
						return true;
					}
					DialogHelper.showAlertDialog(new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.delete) + " " + array.optString(position-1))
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface confirmDialog, int which) {
								dialog.dismiss();
								// Only the name is removed from profiles_data. The named
								// preference file and the active profile value stay as they are.
								array.remove(position-1);
								PreferenceStore.writePref(PreferenceStore.getDefaultPrefs(getActivity()),
									getString(R.string.profiles_data), array.toString());
								onPreferenceClick(pref);
							}
						}).setNegativeButton(R.string.cancel, null)
						.create());
					return true;
				}
			});
		}

		/**
		 * Writes the secure "speak_password" setting as 1 or 0 and returns the provider's result.
		 * Writing secure settings needs the WRITE_SECURE_SETTINGS permission.
		 */
		public static boolean setSpeakPasswords(final Context context, final boolean setPassword) {
			return Settings.Secure.putInt(context.getContentResolver(),
					"speak_password", setPassword ? 1 : 0);
		}

		/**
		 * Reads the same secure setting. It returns true only when the stored value is exactly 1,
		 * and an absent value counts as 0.
		 */
		public static boolean shouldSpeakPasswords(final Context context) {
			return Settings.Secure.getInt(context.getContentResolver(), "speak_password", 0) == 1;
		}

		/**
		 * Adjusts the OCR language list for an engine value. Engines "5" and "0" get the offline
		 * language options under a key with "_5" appended. Every other engine gets empty entries
		 * and a generic summary.
		 */
		private void updateOcrLanguage(ListPreference pref, String ocrEngine) {
			switch (ocrEngine) {
			case "5":
			case "0":
				final String[][] opts = OcrManager.getLanguageOptions();
				// The key is changed before the summary and value are set, so the later lookups
				// read the "_5" key and not the base ocr_lang key.
				pref.setKey(getString(R.string.ocr_lang) + "_5");
				pref.setEntries(opts[0]);
				pref.setEntryValues(opts[1]);
				// opts[0] holds the labels and opts[1] the stored values, in matching order. The
				// default is the script form of the default language.
				this.setSummaryForKey(getString(R.string.ocr_lang) + "_5",
					OcrManager.toScript(OcrManager.getDefaultLanguage()),
					opts[0], opts[1]);
				String value = PreferenceStore.getStringPref(getActivity(),
					getString(R.string.ocr_lang) + "_5",
					OcrManager.toScript(OcrManager.getDefaultLanguage()));
				pref.setValue(value);
				pref.setTitle(getString(R.string.ocr_lang_title) +
					"(" + getString(R.string.offline_ocr) + ")");
				break;
			default:
				// With empty entries the list has nothing to choose from, and only the summary
				// text explains it.
				pref.setEntries(new CharSequence[0]);
				pref.setEntryValues(new CharSequence[0]);
				pref.setSummary(getString(R.string.ocr_lang_summary));
				break;
			}
		}

		/**
		 * Sets a preference summary to the label that matches the stored value of a resource-keyed
		 * preference. If the value is not in values, indexOfValue gives -1 and labels[-1] throws.
		 * The exception is logged and the summary stays unchanged.
		 */
		private void setSummaryForResource(final int resId, final String defaultValue, final String[] labels,
			final String[] values) {
			try
			{
				// Example: stored "2" with ocrModeValues gives index 3, so the summary becomes
				// ocrModeLabels[3].
				String summary = labels[indexOfValue(values, PreferenceStore.getStringResource(getActivity(), resId, defaultValue))];
				findPreference(getString(resId)).setSummary(summary);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * Same as setSummaryForResource, but for a literal preference key such as the "_5" OCR
		 * language key, which has no resource id of its own.
		 */
		private void setSummaryForKey(final String key, final String defaultValue, final String[] labels,
			final String[] values) {
			try
			{
				String summary = labels[indexOfValue(values, PreferenceStore.getStringPref(getActivity(), key, defaultValue))];
				findPreference(key).setSummary(summary);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * File name of the ZIP made by exportAllFiles. It is also used to check for and share the
		 * result.
		 */
		public String getName() {
			return "accessimind.zip";
		}

		/**
		 * Serializes the default settings, clipboard, favorites and every named profile into
		 * separate files in the backup folder under the Lua extension path. restoreSettings reads
		 * the same file names back.
		 */
		public void backupSettings() {
			try {
				ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(
						AccessiMindSdkApplication.getInstance().getLuaExtPath("备份", "设置.dat")));
				// The map comes from getAll(). The five account fields are removed before writing,
				// so backups never carry user key, validity, id, name or password.
				Map map = PreferenceStore.getDefaultPrefs(getActivity()).getAll();
				map.remove(getString(R.string.user_key));
				map.remove(getString(R.string.user_validity));
				map.remove(getString(R.string.user_id));
				map.remove(getString(R.string.user_name));
				map.remove(getString(R.string.user_password));
				out.writeObject(map);
				out.close();

				out = new ObjectOutputStream(
					new FileOutputStream(
						AccessiMindSdkApplication.getInstance().getLuaExtPath("备份", "剪切板.dat")));
				out.writeObject(AppDataStore.loadClipboard());
				out.close();

				out = new ObjectOutputStream(
					new FileOutputStream(
						AccessiMindSdkApplication.getInstance().getLuaExtPath("备份", "收藏夹.dat")));
				out.writeObject(AppDataStore.loadFavorites());
				out.close();

				// Profile names are read from profiles_data, and empty names are skipped. An
				// exception here stops the remaining profiles, but the done dialog is still shown.
				try {
					JSONArray array = new JSONArray(PreferenceStore.getDefaultPrefs(getActivity())
						.getString(getString(R.string.profiles_data), "[]"));
					for (int i = 0; i < array.length(); i++) {
						String name = array.optString(i);
						if (!TextUtils.isEmpty(name)) {
							out = new ObjectOutputStream(
								new FileOutputStream(
									AccessiMindSdkApplication.getInstance().getLuaExtPath("备份", name+".dat")));
							map = PreferenceStore.getNamedPrefs(getActivity(), name).getAll();
							map.remove(getString(R.string.user_key));
							map.remove(getString(R.string.user_validity));
							map.remove(getString(R.string.user_id));
							map.remove(getString(R.string.user_name));
							map.remove(getString(R.string.user_password));
							out.writeObject(map);
							out.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				new AlertDialog.Builder(getActivity())
					.setTitle(R.string.backup_done)
					.setMessage(R.string.msg_backup_done)
					.setPositiveButton(android.R.string.ok, null)
					.create().show();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * With no attached activity the message becomes a toast on the application context,
		 * because a dialog needs an activity window.
		 */
		public void showMessage(String message) {
			if (getActivity() == null ) {
				Toast.makeText(AccessiMindSdkApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
			} else {
				new AlertDialog.Builder(getActivity())
				.setTitle(message)
				.setPositiveButton(android.R.string.ok, null)
				.create().show();
			}
		}

		/**
		 * Writes the same backup files as backupSettings on a background task and then zips the
		 * whole Lua extension folder. It reports success by checking whether the ZIP file exists.
		 */
		public void exportAllFiles() {
			final ProgressDialog progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getString(R.string.waiting));
			progressDialog.setCancelable(false);
			progressDialog.show();
			new AsyncTaskX<String, String, String>() {
				// Set in doInBackground before it returns, so onPostExecute can read it.
				private String dir;
				@Override
				public String doInBackground(String[] paramArrayOfString) {
					try {
						ObjectOutputStream out = new ObjectOutputStream(
							new FileOutputStream(
								AccessiMindSdkApplication.getInstance().getLuaExtPath("备份", "设置.dat")));
						Map map = PreferenceStore.getDefaultPrefs(getActivity()).getAll();
						map.remove(getString(R.string.user_key));
						map.remove(getString(R.string.user_validity));
						map.remove(getString(R.string.user_id));
						map.remove(getString(R.string.user_name));
						map.remove(getString(R.string.user_password));
						out.writeObject(map);
						out.close();
						out = new ObjectOutputStream(
							new FileOutputStream(
								AccessiMindSdkApplication.getInstance().getLuaExtPath("备份", "剪切板.dat")));
						out.writeObject(AppDataStore.loadClipboard());
						out.close();

						out = new ObjectOutputStream(
							new FileOutputStream(
								AccessiMindSdkApplication.getInstance().getLuaExtPath("备份", "收藏夹.dat")));
						out.writeObject(AppDataStore.loadFavorites());
						out.close();

						try {
							JSONArray array = new JSONArray(PreferenceStore.getDefaultPrefs(getActivity())
								.getString(getString(R.string.profiles_data), "[]"));
							for (int i = 0; i < array.length(); i++) {
								String name = array.optString(i);
								if (!TextUtils.isEmpty(name)) {
									out = new ObjectOutputStream(
										new FileOutputStream(
											AccessiMindSdkApplication.getInstance().getLuaExtPath("备份", name+".dat")));
									map = PreferenceStore.getNamedPrefs(getActivity(), name).getAll();
									map.remove(getString(R.string.user_key));
									map.remove(getString(R.string.user_validity));
									map.remove(getString(R.string.user_id));
									map.remove(getString(R.string.user_name));
									map.remove(getString(R.string.user_password));
									out.writeObject(map);
									out.close();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
					}
					// The ZIP is written to a "backups" folder next to the Lua extension folder,
					// not inside the folder being zipped.
					dir = new File(new File(AccessiMindSdkApplication.getInstance().getLuaExtDir()).getParent(),
						"backups").getAbsolutePath();
					return String.valueOf(LuaUtil.zip(AccessiMindSdkApplication.getInstance().getLuaExtDir(),
						dir, getName()));
				}

				@Override
				public void onPostExecute(String result) {
					super.onPostExecute(result);
					progressDialog.dismiss();
					// The ZIP's existence decides success, not the returned result string.
					if (new File(dir, getName()).exists()) {
						new AlertDialog.Builder(getActivity())
						.setTitle(R.string.done)
						.setMessage(new File(dir, getName()).getAbsolutePath()) 
						.setPositiveButton(R.string.voice_cmd_send,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Shares the ZIP by absolute path through the event
										// logger's share helper.
										AmEventLogger.shareFile(getActivity(), new File(dir, getName()).getAbsolutePath());
									}
								})
						.setNegativeButton(R.string.cancel, null)
						.create().show(); 
					} else {
						showMessage(getString(R.string.msg_export_all_file_fail));
					}
				}
			}.execute(new String[0]);
		}

		/**
		 * Loads the preference XML, fills the OCR mode tables, wires listeners, and adds the
		 * plugin, service and wallpaper rows. It also sets list entries and summaries from the
		 * current preferences.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			setPreferencesFromResource(R.xml.advanced_setting);
			super.onCreate(savedInstanceState);
			
			// Nothing below runs when the fragment has no activity, because every step needs
			// resources or a context.
			if (getActivity() == null) {
				return;
			}

			// The order must match ocrModeValues index by index. The first label goes with "-1"
			// and the last with "10".
			ocrModeLabels = new String[] {
				getString(R.string.ocr_mode_def), 
				getString(R.string.ocr_mode0), 
				getString(R.string.ocr_mode1), 
				getString(R.string.ocr_mode2), 
				getString(R.string.ocr_mode3), 
				getString(R.string.ocr_mode4), 
				getString(R.string.ocr_mode5), 
				getString(R.string.ocr_mode6), 
				getString(R.string.ocr_mode7), 
				getString(R.string.ocr_mode8), 
				getString(R.string.ocr_mode9), 
				getString(R.string.ocr_mode10)
			};
			for(int i=0;i<ocrModeLabels.length;i++){
				ocrModeLabelByValue.put(ocrModeValues[i],ocrModeLabels[i]);
			}
			ocrEngineNames=new String[]{
				"vivo",
				getString(R.string.custom_ocr), 
				getString(R.string.offline_ocr)
			};
			PreferenceStore.getDefaultPrefs(getActivity())
				.getString(getString(R.string.profiles), "");
			if (Locale.getDefault().getLanguage().equals("zh")) {
				isChinese = true;
			}

			// Only these two preferences get this fragment as change listener here. Other
			// preferences depend on the base fragment's wiring.
			findPreference(getString(R.string.use_ocr)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.use_image_to_text)).setOnPreferenceChangeListener(this);

			// Gesture detection needs API 33. On older devices it is turned off and labelled as
			// needing Android 13.
			disableUnsupported(getString(R.string.use_gesture_detection), 33,13);

			checkVip(new int[] {
				R.string.use_ocr,
				R.string.use_image_to_text,
				R.string.setup_plugin,
				R.string.use_input_method_gesture,
				R.string.use_navigation_gesture
			});
			// A plugin is any subfolder of the plugins folder that contains main.lua. Names are
			// sorted with FileNameComparator and used as both entries and values. If the folder
			// cannot be listed, the list is empty.
			final String path = AccessiMindSdkApplication.getInstance().getPluginsDir();
			ArrayList<String> items = new ArrayList<>();
			String[] files = new File(path).list();
			if (files != null) {
				Arrays.sort(files, new FileNameComparator());
				for (String name : files) {
					if (new File(new File(path, name), "main.lua").exists()) {
						items.add(name);
					}
				}
			}
			String[] entries = new String[items.size()];
			items.toArray(entries);
			setEntriesAndValues2(R.string.setup_plugin, entries, entries);

			// The focus appearance summary is always set to the unsupported message with 12,
			// whatever the device level.
			findPreference(getString(R.string.accessibility_focus_appearance))
				.setSummary(getString(R.string.no_support, 12));

			// The engine row opens a separate configuration activity instead of a list.
			findPreference(getString(R.string.ocr_engine))
				.setOnPreferenceClickListener(this::openAiGeneralConfig);
			ocrLangPreference = (ListPreference)findPreference(getString(R.string.ocr_lang));
			ocrLangPreference.setOnPreferenceChangeListener(this);
			// Starts with the offline language list, engine "5", whatever engine is currently
			// chosen.
			updateOcrLanguage(ocrLangPreference, "5");

			AccessiMindSdkApplication.getInstance().getUserName("");
			// The companion service row is added only for Chinese locales. Its summary and click
			// action depend on three states: not installed, installed and enabled, or installed
			// but not enabled.
			if (isChinese) {
				PreferenceGroup pg = getPreferenceScreen();
				Preference pf = new Preference(getActivity());
				pf.setTitle(RHelper.getString(null, "l10n_ui_ce2d471f94ee"));
				pg.addPreference(pf);
				String version = getServiceVersion();
				if (version == null) {
					// When the companion package is not installed, a click downloads its APK from
					// the configured download URL.
					pf.setSummary(RHelper.getString(null, "l10n_ui_26ce6c7b0a3c"));
					pf.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							downloadApk(getActivity(), PreferenceStore.getStringResource(getActivity(),
								R.string.download_url, "https://downloads.example/download/") +
								"app/"+"ara.apk", "无障碍联盟服务插件.apk");
							return true;
						}});
				} else if (isServiceEnabled()) {
					pf.setSummary(RHelper.getString(null, "l10n_ui_560b41612310")+version);
					pf.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							// When the service is enabled, a click opens an activity inside the
							// companion package by explicit class name.
							startActivity(new Intent()
								.setClassName("com.ara.accessibilityservice",
									"com.ixlezo.accessimind.AccessiMindActivity"));
							return true;
						}}
					);
				} else {
					pf.setSummary(RHelper.getString(null, "l10n_ui_8b0b0bfa3980"));
					pf.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							// When the package is installed but its service is not enabled, a
							// click raises the recreate flag and opens the system accessibility
							// settings. The row then shows the new state on return.
							setsReCreate();
							startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
							return true;
						}}
					);
				}
			}

			Preference pWallpaper = new Preference(getActivity());
			pWallpaper.setTitle(R.string.wallpaper_title);
			pWallpaper.setSummary(R.string.wallpaper_summary);
			// This replaces the title set just above. It appends closed or opened depending on
			// whether the wallpaper service instance exists now.
			pWallpaper.setTitle(LuaWallpaperService.getInstance() == null ?
				getString(R.string.wallpaper_title) + " " + getString(R.string.closed) :
				getString(R.string.wallpaper_title) + " " + getString(R.string.opened));
			pWallpaper.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					setsReCreate();
					LuaWallpaperService.setEnabled(getActivity());
					// Returns false after starting the wallpaper setup, so the click also goes to
					// the default handling.
					return false;
				}}
			);
			getPreferenceScreen().addPreference(pWallpaper);

			// Both orientation modes share the same label and value tables and default to "-1".
			setEntriesAndValues(R.string.ocr_landscape_mode, ocrModeLabels, ocrModeValues);
			setEntriesAndValues(R.string.ocr_portrait_mode, ocrModeLabels, ocrModeValues);
			setSummaryForResource(R.string.ocr_landscape_mode, "-1", ocrModeLabels, ocrModeValues);
			setSummaryForResource(R.string.ocr_portrait_mode, "-1", ocrModeLabels, ocrModeValues);

			// With notification-only mode on, the three resume options are disabled at load.
			// onPreferenceChange keeps them in step later.
			if (PreferenceStore.getBooleanResource(getActivity(), R.string.only_notification, false)) {
				findPreference(getString(R.string.resume_on_notification_show)).setEnabled(false);
				findPreference(getString(R.string.resume_on_screen_on)).setEnabled(false);
				findPreference(getString(R.string.resume_on_ringing)).setEnabled(false);
			}
		}
		/**
		 * Shared result handler for single cloud uploads. It shows the response body when the
		 * status is not 200, otherwise the done string.
		 */
		@Override
		public void onDone(HttpUtil.HttpResponse res) {
			String msg = (res.statusCode != 200 ? res.body
				: AccessiMindSdkApplication.getInstance().getString(R.string.done));
			showMessage(msg);
		}
		/**
		 * Validates some values, saves the new value to the profile preferences under the
		 * preference key, and pushes it to the running accessibility service. Branches are picked
		 * by the preference's title resource id, so a preference with no title resource matches
		 * none of them. Returning false rejects the change.
		 */
		@Override
		public boolean onPreferenceChange(final Preference pref, final Object value) {
			super.onPreferenceChange(pref, value);
			final int resId = pref.getTitleRes();
			// The split keyword must be a valid regular expression. An empty value stores the
			// locale's default pattern instead and rejects the edit.
			if (resId == R.string.split_row_keyword_title) {
				String val = value.toString();
				String def = isChinese ?
					"\\.[ \r\n]| +\n+|[^a-zA-Z0-9][\\. ]+|[,!?;。？！，\r\n“”：；\\?\\!]+" :
					"[\\.,!?;。？！，\r\n“”：；\\?\\!،؟؛]+";
				if (TextUtils.isEmpty(val)) {
					PreferenceStore.putResourcePref(getActivity(), R.string.split_row_keyword, def);
					return false;
				} else {
					try {
						// Compiling is only a check. A syntax error shows the exception text and
						// rejects the change, so nothing is saved.
						Pattern.compile(val);
					} catch (Exception e) {
						new AlertDialog.Builder(getActivity())
							.setTitle(RHelper.getString(null, "l10n_ui_a64f204b3a90"))
							.setMessage(e.toString())
							.setPositiveButton(android.R.string.ok, null)
							.create().show();
						return false;
					}
				}
			}
			// Saving happens before the service check, so the value is kept even when the service
			// is not running.
			PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()),
				pref.getKey(), value);
			// Turning notification-only mode on disables the three resume options, and turning it
			// off enables them again.
			if (resId == R.string.only_notification_title) {
				if ((Boolean)value) {
					findPreference(getString(R.string.resume_on_notification_show)).setEnabled(false);
					findPreference(getString(R.string.resume_on_screen_on)).setEnabled(false);
					findPreference(getString(R.string.resume_on_ringing)).setEnabled(false);
				} else {
					findPreference(getString(R.string.resume_on_notification_show)).setEnabled(true);
					findPreference(getString(R.string.resume_on_screen_on)).setEnabled(true);
					findPreference(getString(R.string.resume_on_ringing)).setEnabled(true);
				}
			} else if (resId == R.string.ocr_engine_title) {
				updateOcrLanguage(ocrLangPreference, (String)value);
			}
			// Without a running service the value is only saved, and the service reads it the next
			// time it starts.
			AccessiMindAccessibilityService mService = AccessiMindAccessibilityService.getInstance();
			if (mService == null) {
				return true;
			}
			// Read after the write above, so the credential branches see the newly saved value.
			// The branch for the title of the changed field reads the same key.
			SharedPreferences perf = PreferenceStore.getProfilePrefs(getActivity());
			if (resId == R.string.auto_focus_title) {
				mService.setUseAutoFocus((Boolean)value);
			} else if (resId == R.string.double_tap_time_out_title) {
				// Timeout and width values arrive as text and are parsed with Integer.parseInt.
				// Non-numeric text throws out of this method.
				mService.setDoubleTapUserIntentTimeout(Integer.parseInt(value.toString()));
			} else if (resId == R.string.keep_focus_position_title) {
				mService.setKeepFocusPosition((Boolean)value);
			} else if (resId == R.string.menu_up_tap_title) {
				mService.setMenuUpTap((Boolean)value);
			} else if (resId == R.string.navigation_gesture_width_title) {
				mService.setNavigationGestureWidth(Integer.parseInt(value.toString()));
			} else if (resId == R.string.navigation_up_tap_title) {
				mService.setNaviUpTap((Boolean)value);
			} else if (resId == R.string.ocr_baidu_id_title || resId == R.string.ocr_baidu_key_title ||
				resId == R.string.ocr_baidu_secret_title) {
				// A change to any of the three credential fields resets BaiduAI with all three
				// values currently saved in the profile preferences.
				BaiduAI.reset(
					perf.getString(getString(R.string.ocr_baidu_id), ""),
					perf.getString(getString(R.string.ocr_baidu_key), ""),
					perf.getString(getString(R.string.ocr_baidu_secret), ""));
			} else if (resId == R.string.ocr_engine_title) {
				updateOcrLanguage(ocrLangPreference, (String)value);
			} else if (resId == R.string.only_notification_title) {
				mService.setOnlyNotification((Boolean)value);
			} else if (resId == R.string.touch_focus_time_out_title) {
				mService.setTouchFocusUserIntentTimeout(Integer.parseInt(value.toString()));
			} else if (resId == R.string.typing_focus_time_out_title) {
				mService.setTypingFocusUserIntentTimeout(Integer.parseInt(value.toString()));
			} else if (resId == R.string.use_auto_update_title) {
				// Turning the setting on runs an update check at once. Turning it off does nothing
				// more.
				if ((Boolean)value) {
					GithubActivity.checkUpdate(getActivity());
				}
			} else if (resId == R.string.use_cloud_label_title) {
				mService.setUseCloudLabel((Boolean)value);
			} else if (resId == R.string.use_dim_screen_title) {
				mService.setDimmedEnabled((Boolean)value);
			} else if (resId == R.string.use_float_menu_title) {
				mService.setUseFloatMenu((Boolean)value);
			} else if (resId == R.string.use_foreground_pro_title) {
				mService.setUseForegroundPro((Boolean)value);
			} else if (resId == R.string.use_foreground_title) {
				mService.setUseForeground((Boolean)value);
			} else if (resId == R.string.use_gesture_detection_title) {
				mService.setUseGestureDetection((Boolean)value);
			} else if (resId == R.string.use_image_to_text_title) {
				mService.setUseImageToText((Boolean)value);
			} else if (resId == R.string.use_input_method_double_tap_title) {
				mService.setUseInputMethodDoubleTap((Boolean)value);
			} else if (resId == R.string.use_input_method_gesture_title) {
				mService.setUseInputMethodGesture((Boolean)value);
			} else if (resId == R.string.use_input_method_no_gesture_title) {
				mService.setUseInputMethodNoGesture((Boolean)value);
			} else if (resId == R.string.use_input_method_no_touch_title) {
				mService.setUseInputMethodNoTouch((Boolean)value);
			} else if (resId == R.string.use_input_method_speak_candidate_title) {
				mService.setUseInputMethodSpeakCandidate((Boolean)value);
			} else if (resId == R.string.use_input_method_speak_commit_space_title) {
				mService.setUseInputMethodSpeakCommitSpace((Boolean)value);
			} else if (resId == R.string.use_input_method_speak_commit_title) {
				mService.setUseInputMethodSpeakCommit((Boolean)value);
			} else if (resId == R.string.use_input_method_speak_key_title) {
				mService.setUseInputMethodSpeakKey((Boolean)value);
			} else if (resId == R.string.use_input_method_speak_password_title) {
				mService.setUseInputMethodSpeakPassword((Boolean)value);
			} else if (resId == R.string.use_input_method_speak_word_title) {
				mService.setUseInputMethodSpeakWord((Boolean)value);
			} else if (resId == R.string.use_navigation_gesture_title) {
				mService.setUseNavigationGesture((Boolean)value);
			} else if (resId == R.string.use_ocr_baidu_title) {
				// Turning the switch on passes the saved credentials to BaiduAI.reset, and turning
				// it off resets it with nulls.
				if ((Boolean)value) {
					BaiduAI.reset(
						perf.getString(getString(R.string.ocr_baidu_id), ""),
						perf.getString(getString(R.string.ocr_baidu_key), ""),
						perf.getString(getString(R.string.ocr_baidu_secret), ""));
				} else {
					BaiduAI.reset(null, null, null);
				}
			} else if (resId == R.string.use_ocr_title) {
				mService.setUseOCR((Boolean)value);
			} else if (resId == R.string.use_pinyin_speak_title) {
				mService.setUsePinyinSpeak((Boolean)value);
			} else if (resId == R.string.use_power_save_title) {
				mService.setUsePowerSave((Boolean)value);
			} else if (resId == R.string.use_proximity_false_touch_prevention_only_lock_title) {
				mService.setUseProximityFalseTouchPreventionOnlyLock((Boolean)value);
			} else if (resId == R.string.use_proximity_false_touch_prevention_title) {
				mService.setUseProximityFalseTouchPrevention((Boolean)value);
			} else if (resId == R.string.use_show_text_title) {
				mService.setUseShowText((Boolean)value);
			} else if (resId == R.string.use_touch_mode_title) {
				mService.setUseTouchMode((Boolean)value);
			}
			return true;
		}

		/**
		 * Routes a click by the preference's title resource id to dialogs, activities, local
		 * backup and restore, and cloud transfers. It returns true when a branch handled the click
		 * and false otherwise.
		 */
		@Override
		public boolean onPreferenceClick(Preference pref) {
			int resId = pref.getTitleRes();
			AccessiMindSdkApplication global = AccessiMindSdkApplication.getInstance();
			AccessiMindAccessibilityService mService = AccessiMindAccessibilityService.getInstance();

			if (resId == R.string.accessibility_focus_appearance_title) {
				new FocusColorDialog(getActivity(), getString(R.string.accessibility_focus_appearance), 0x8800FF00).show();
				return true;
			}
			if (resId == R.string.backup_settings_title) {
				new AlertDialog.Builder(getActivity())
					.setTitle(R.string.backup_settings_title)
					.setMessage(R.string.backup_settings_summary)
					.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								backupSettings();
							}})
					.setNegativeButton(R.string.cancel, null)
					.create().show();
				return true;
			}
			// With no stored clipboard set, a toast reports that the clipboard is empty. Otherwise
			// the list shown comes from AppDataStore, from the stored set when that returns null,
			// or from the live service when one is running.
			if (resId == R.string.clipboard_manager_title) {
				Set<String> set = PreferenceStore.getProfilePrefs(getActivity())
					.getStringSet(getString(R.string.clipboard_data), null);
				if (set != null) {
					ArrayList<String> items = new ArrayList<>(set);
					items = AppDataStore.loadClipboard();
					if (items == null) {
						items = new ArrayList<>(set);
					}
					if(mService != null)
						items = mService.getClipboardList();
					String[] itemArray = new String[items.size()];
					items.toArray(itemArray);
					new ItemManagerDialog(getActivity(), itemArray, R.string.clipboard_manager_title).showDialog();
				} else {
					Toast.makeText(getActivity(), R.string.msg_clipboard_empty, Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			// Single cloud uploads pass this fragment as the callback, so onDone reports their
			// result.
			if (resId == R.string.cloud_backup_clipboard_title) {
				AmCloudSyncClient.putCloudList("backup", "clipboard.json",
					AppDataStore.loadClipboard(), this);
				return true;
			}
			if (resId == R.string.cloud_backup_cmd_title) {
				AmCloudSyncClient.putCloudZip("backup", "cmd.dat", global.getCmdDir(), this);
				return true;
			}
			if (resId == R.string.cloud_backup_favorites_title) {
				AmCloudSyncClient.putCloudList("backup", "favorites.json",
					AppDataStore.loadFavorites(), this);
				return true;
			}
			if (resId == R.string.cloud_backup_gesture_title) {
				AmCloudSyncClient.putCloudZip("backup", "gesture.dat", global.getGesturesDir(), this);
				return true;
			}
			// Downloads the hot-key archive and unpacks the base64 ZIP body into the hot-key
			// folder. A non-200 status or an unpack error is shown as a message.
			if (resId == R.string.cloud_restore_hot_key_title) {
				AmCloudSyncClient.getCloudFile("backup", "hot_key.dat", new HttpUtil.HttpCallback() {
					@Override
					public void onDone(HttpUtil.HttpResponse res) {
						if (res.statusCode != 200) {
							showMessage(res.body);
							return;
						}
						try {
							LuaUtil.unZipBase64(res.body, global.getHotKeysDir());
							showMessage(AccessiMindSdkApplication.getInstance().getString(R.string.done));
						} catch (Exception e) {
							e.printStackTrace();
							showMessage(e.toString());
						}
					}});
				return true;
			}
			if (resId == R.string.cloud_backup_label_title) {
				AmCloudSyncClient.putCloudZip("backup", "label.dat", global.getLabelsDir(), this);
				return true;
			}
			if (resId == R.string.cloud_backup_settings_title) {
				AmCloudSyncClient.putCloudMap("backup", "settings.json",
					PreferenceStore.getProfilePrefs(getActivity()).getAll(), this);
				return true;
			}
			if (resId == R.string.cloud_backup_timer_title) {
				AmCloudSyncClient.putCloudZip("backup", "time.dat", global.getTimerDir(), this);
				return true;
			}
			if (resId == R.string.cloud_multi_backup_title) {
				if (!isMultiSelectSupported()) {
					AmCloudSyncClient.putCloudMap("backup", "settings.json",
						PreferenceStore.getProfilePrefs(getActivity()).getAll(), this);
				} else {
					// Ten flags, one for each item in the list below and in the same order. The
					// switch below uses the same index.
					final boolean selected[] = new boolean[10];
					new AlertDialog.Builder(getActivity())
						.setTitle(R.string.cloud_multi_backup_title)
						.setMultiChoiceItems(
							new String[] {
								getString(R.string.cloud_backup_settings_title),
								getString(R.string.cloud_backup_clipboard_title),
								getString(R.string.cloud_backup_favorites_title),
								getString(R.string.cloud_backup_timer_title),
								getString(R.string.cloud_backup_label_title),
								getString(R.string.cloud_backup_gesture_title),
								getString(R.string.cloud_backup_cmd_title),
								getString(R.string.cloud_backup_hot_key_title),
								getString(R.string.cloud_backup_dict_title),
								getString(R.string.cloud_backup_name_title)
							},
							selected,
							new DialogInterface.OnMultiChoiceClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which, boolean isChecked) {
									selected[which] = isChecked;
								}})
						.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// With nothing selected, OK simply closes the dialog.
								boolean show = false;
								for (boolean b : selected) {
									if (b) {
										show = true;
										break;
									}
								}
								if (show) {
									// Results are appended to this adapter as each upload
									// finishes. The dialog cannot be cancelled, and its OK button
									// stays hidden until every upload has reported.
									final ArrayListAdapter<String> adapter = new ArrayListAdapter<String>(getActivity());
									final AlertDialog d = new AlertDialog.Builder(getActivity())
										.setAdapter(adapter, null)
										.setCancelable(false)
										.setPositiveButton(android.R.string.ok, null)
										.create();
									d.show();
									final Button button = d.getButton(DialogInterface.BUTTON_POSITIVE);
									button.setVisibility(View.GONE);
									// A one-element array, so the anonymous callbacks can change
									// it. The loop adds one for each selected item, and each
									// callback subtracts one. Example: three items selected gives
									// 3, and the button appears with the third result.
									final int[] count = new int[1];
									for (int i = 0; i < selected.length; i++) {
										if (!selected[i]) {
											continue;
										}
										count[0]++;
										switch (i) {
										case 0:
											// Unlike the single settings upload, this one sends
											// the default preferences plus a "profiles_map" entry.
											// That entry maps each named profile to its full
											// preference map.
											Map map = PreferenceStore.getDefaultPrefs(getActivity()).getAll();
											try {
												HashMap<String,Map> profiles = new HashMap<>();
												JSONArray array = new JSONArray(PreferenceStore.getDefaultPrefs(getActivity())
													.getString(getString(R.string.profiles_data), "[]"));
												for (int i2 = 0; i2 < array.length(); i2++) {
													String name = array.optString(i2);
													if (!TextUtils.isEmpty(name)) {
														profiles.put(name, PreferenceStore.getNamedPrefs(getActivity(),
															name).getAll());
													}
												}
												map.put("profiles_map", profiles);
											} catch (Exception e) {
												e.printStackTrace();
											}
											AmCloudSyncClient.putCloudMap("backup", "settings.json", map,
												new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													// The counter is lowered before this check, so a
													// detached fragment still counts the upload as
													// finished. Only the UI updates are skipped.
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													adapter.add(getString(res.statusCode != 200 ?
														R.string.msg_setting_backup_error :
														R.string.msg_setting_backup_done));
												}});
											break;
										case 1:
											AmCloudSyncClient.putCloudList("backup", "clipboard.json",
												AppDataStore.loadClipboard(),
												new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													adapter.add(getString(res.statusCode != 200 ?
														R.string.msg_clipboard_backup_error :
														R.string.msg_clipboard_backup_done));
												}});
											break;
										case 2:
											AmCloudSyncClient.putCloudList("backup", "favorites.json",
												AppDataStore.loadFavorites(),
												new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													adapter.add(getString(res.statusCode != 200 ?
														R.string.msg_favorite_backup_error :
														R.string.msg_favorite_backup_done));
												}});
											break;
										case 3:
											AmCloudSyncClient.putCloudZip("backup", "time.dat",
												global.getTimerDir(), new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													adapter.add(getString(res.statusCode != 200 ?
														R.string.msg_timer_backup_error :
														R.string.msg_timer_backup_done));
												}});
											break;
										case 4:
											AmCloudSyncClient.putCloudZip("backup", "label.dat",
												global.getLabelsDir(),
												new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													adapter.add(getString(res.statusCode != 200 ?
														R.string.msg_label_backup_error :
														R.string.msg_label_backup_done));
												}});
											break;
										case 5:
											AmCloudSyncClient.putCloudZip("backup", "gesture.dat",
												global.getGesturesDir(),
												new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													adapter.add(getString(res.statusCode != 200 ?
														R.string.msg_gesture_backup_error :
														R.string.msg_gesture_backup_done));
												}});
											break;
										case 6:
											AmCloudSyncClient.putCloudZip("backup", "cmd.dat",
												global.getCmdDir(),
												new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													adapter.add(getString(res.statusCode != 200 ?
														R.string.msg_cmd_backup_error :
														R.string.msg_cmd_backup_done));
												}});
											break;
										case 7:
											AmCloudSyncClient.putCloudZip("backup", "hot_key.dat",
												global.getHotKeysDir(),
												new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													adapter.add(getString(res.statusCode != 200 ?
														R.string.msg_hotkey_backup_error :
														R.string.msg_hotkey_backup_done));
												}});
											break;
										case 8:
											AmCloudSyncClient.putCloudZip("backup", "dict.dat",
												global.getResourcesDir(global.getString(R.string.file_name_dict)),
												new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													adapter.add(getString(res.statusCode != 200 ?
														R.string.msg_dict_backup_error :
														R.string.msg_dict_backup_done));
												}});
											break;
										case 9:
											AmCloudSyncClient.putCloudZip("backup", "name.dat",
												global.getNamesDir(),
												new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													adapter.add(getString(res.statusCode != 200 ?
														R.string.msg_name_backup_error :
														R.string.msg_name_backup_done));
												}});
											break;
										}
									}
								}
							}})
						.setNegativeButton(R.string.cancel, null)
						.create()
						.show();
				}
				return true;
			}
			if (resId == R.string.cloud_multi_restore_title) {
				if (!isMultiSelectSupported()) {
					AmCloudSyncClient.getCloudFile("backup", "settings.json", new HttpUtil.HttpCallback() {
						@Override
						public void onDone(HttpUtil.HttpResponse res) {
							// Here only a status above 200 stops the restore. Any other status
							// goes on to parse the body as JSON.
							if (res.statusCode > 200) {
								showMessage(res.body);
								return;
							}
							try {
								JSONObject object = new JSONObject(res.body);
								Map map = new HashMap();
								// The single restore writes the parsed map into the current
								// profile preferences, then runs the delayed reload in
								// showRestoredDialog.
								PreferenceStore.writeAllPrefs(PreferenceStore.getProfilePrefs(getActivity()),
									AmTextProcessor.toMap(object));
								showRestoredDialog();
							} catch (JSONException e) {
								e.printStackTrace();
								showMessage(e.toString());
							}
						}});
				} else {
					// Same selection layout as multi backup, with restore labels. Each selected
					// item builds a callback and file name and then issues one download.
					final boolean selected[] = new boolean[10];
					new AlertDialog.Builder(getActivity())
						.setTitle(R.string.cloud_multi_restore_title)
						.setMultiChoiceItems(
							new String[] {
								getString(R.string.cloud_restore_settings_title),
								getString(R.string.cloud_restore_clipboard_title),
								getString(R.string.cloud_restore_favorites_title),
								getString(R.string.cloud_restore_timer_title),
								getString(R.string.cloud_restore_label_title),
								getString(R.string.cloud_restore_gesture_title),
								getString(R.string.cloud_restore_cmd_title),
								getString(R.string.cloud_restore_hot_key_title),
								getString(R.string.cloud_restore_dict_title),
								getString(R.string.cloud_restore_name_title)
							},
							selected,
							new DialogInterface.OnMultiChoiceClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which, boolean isChecked) {
									selected[which] = isChecked;
								}})
						.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								boolean show = false;
								for (boolean b : selected) {
									if (b) {
										show = true;
										break;
									}
								}
								if (show) {
									final ArrayListAdapter<String> adapter = new ArrayListAdapter<String>(getActivity());
									final AlertDialog d = new AlertDialog.Builder(getActivity())
										.setAdapter(adapter, null)
										.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											final AccessiMindAccessibilityService mService = AccessiMindAccessibilityService.getInstance();
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													AccessiMindSdkApplication.getInstance().init();
													new Handler().postDelayed(new Runnable() {
														@Override
														public void run() {
															if (mService != null) {
																mService.reCreate();
															}
														}
													}, 500);
												}
											}, 1000);
										}})
										.setCancelable(false)
										.setPositiveButton(android.R.string.ok, null)
										.create();
									d.show();
									final Button button = d.getButton(DialogInterface.BUTTON_POSITIVE);
									button.setVisibility(View.GONE);
									final int[] count = new int[1];
									for (int i = 0; i < selected.length; i++) {
										if (!selected[i]) {
											continue;
										}
										count[0]++;
										// Both are set in every numbered case. The default case
										// skips the download, so neither is ever read unset.
										HttpUtil.HttpCallback callback;
										String fileName;
										switch (i) {
										case 0:
											callback = new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													if (res.statusCode != 200) {
														showMessage(res.body);
														adapter.add(getString(R.string.msg_restore_setting_error));
														return;
													}
													try {
														JSONObject object = new JSONObject(res.body);
														Map map = new HashMap();
														map = AmTextProcessor.toMap(object);
														// "profiles_map" is taken out before the rest is
														// written to the default preferences. Each of its
														// entries goes to the named profile's own preference
														// file.
														Object profiles = map.remove("profiles_map");
														PreferenceStore.writeAllPrefs(PreferenceStore.getDefaultPrefs(getActivity()),
															map);
														if (profiles != null) {
															// Assumes the parsed value is a map of profile name
															// to preference map, as made by the multi backup.
															HashMap<String,Map> profilesMap = (HashMap<String,Map>) profiles;
															for (String k : profilesMap.keySet()) {
																PreferenceStore.writeAllPrefs(PreferenceStore.getNamedPrefs(getActivity(),
																		k),
																	profilesMap.get(k));
															}
														}
														adapter.add(getString(R.string.msg_restore_setting_done));
													} catch (JSONException e) {
														e.printStackTrace();
														showMessage(e.toString());
														adapter.add(getString(R.string.msg_restore_setting_error));
													}
												}};
											fileName = "settings.json";
											break;
										case 1:
											callback = new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													if (res.statusCode != 200) {
														showMessage(res.body);
														adapter.add(getString(R.string.msg_restore_clipboard_error));
														return;
													}
													try {
														JSONArray object = new JSONArray(res.body);
														ArrayList<String> list = new ArrayList<>();
														for (int i = 0, len = object.length(); i < len; i++) {
															list.add(object.getString(i));
														}
														// Each JSON element is read with getString, and the
														// list is passed to moveToClipboardTop. A non-string
														// element throws JSONException and is reported as an
														// error.
														BackupRestoreDialog.moveToClipboardTop(AccessiMindSdkApplication.getInstance(),
															list);
														adapter.add(getString(R.string.msg_restore_clipboard_done));
													} catch (JSONException e) {
														e.printStackTrace();
														showMessage(e.toString());
														adapter.add(getString(R.string.msg_restore_clipboard_error));
													}
												}};
											fileName = "clipboard.json";
											break;
										case 2:
											callback = new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													if (res.statusCode != 200) {
														showMessage(res.body);
														adapter.add(getString(R.string.msg_restore_favorite_error));
														return;
													}
													try {
														JSONArray object = new JSONArray(res.body);
														ArrayList<String> list = new ArrayList<>();
														for (int i = 0, len = object.length(); i < len; i++) {
															list.add(object.getString(i));
														}
														BackupRestoreDialog.moveToFavoritesTop(AccessiMindSdkApplication.getInstance(),
															list);
														adapter.add(getString(R.string.msg_restore_favorite_done));
													} catch (JSONException e) {
														e.printStackTrace();
														showMessage(e.toString());
														adapter.add(getString(R.string.msg_restore_favorite_error));
													}
												}};
											fileName = "favorites.json";
											break;
										case 3:
											callback = new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													if (res.statusCode != 200) {
														showMessage(res.body);
														adapter.add(getString(R.string.msg_restore_timer_error));
														return;
													}
													try {
														LuaUtil.unZipBase64(res.body,
															global.getTimerDir());
														adapter.add(getString(R.string.msg_restore_timer_done));
													} catch (Exception e) {
														e.printStackTrace();
														showMessage(e.toString());
														adapter.add(getString(R.string.msg_restore_timer_error));
													}
												}};
											fileName = "time.dat";
											break;
										case 4:
											callback = new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													if (res.statusCode != 200) {
														showMessage(res.body);
														adapter.add(getString(R.string.msg_restore_label_error));
														return;
													}
													try {
														LuaUtil.unZipBase64(res.body,
															global.getLabelsDir());
														adapter.add(getString(R.string.msg_restore_label_done));
													} catch (Exception e) {
														e.printStackTrace();
														showMessage(e.toString());
														adapter.add(getString(R.string.msg_restore_label_error));
													}
												}};
											fileName = "label.dat";
											break;
										case 5:
											callback = new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													if (res.statusCode != 200) {
														showMessage(res.body);
														adapter.add(getString(R.string.msg_restore_gesture_error));
														return;
													}
													try {
														LuaUtil.unZipBase64(res.body,
															global.getGesturesDir());
														adapter.add(getString(R.string.msg_restore_gesture_done));
													} catch (Exception e) {
														e.printStackTrace();
														showMessage(e.toString());
														adapter.add(getString(R.string.msg_restore_gesture_error));
													}
												}};
											fileName = "gesture.dat";
											break;
										case 6:
											callback = new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													if (res.statusCode != 200) {
														showMessage(res.body);
														adapter.add(getString(R.string.msg_restore_cmd_error));
														return;
													}
													try {
														LuaUtil.unZipBase64(res.body,
															global.getCmdDir());
														adapter.add(getString(R.string.msg_restore_cmd_done));
													} catch (Exception e) {
														e.printStackTrace();
														showMessage(e.toString());
														adapter.add(getString(R.string.msg_restore_cmd_error));
													}
												}};
											fileName = "cmd.dat";
											break;
										case 7:
											callback = new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													if (res.statusCode != 200) {
														showMessage(res.body);
														adapter.add(getString(R.string.msg_restore_hotkey_error));
														return;
													}
													try {
														LuaUtil.unZipBase64(res.body,
															global.getHotKeysDir());
														adapter.add(getString(R.string.msg_restore_hotkey_done));
													} catch (Exception e) {
														e.printStackTrace();
														showMessage(e.toString());
														adapter.add(getString(R.string.msg_restore_hotkey_error));
													}
												}};
											fileName = "hot_key.dat";
											break;
										case 8:
											callback = new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													if (res.statusCode != 200) {
														showMessage(res.body);
														adapter.add(getString(R.string.msg_restore_dict_error));
														return;
													}
													try {
														LuaUtil.unZipBase64(res.body,
															global.getResourcesDir());
														adapter.add(getString(R.string.msg_restore_dict_done));
													} catch (Exception e) {
														e.printStackTrace();
														showMessage(e.toString());
														adapter.add(getString(R.string.msg_restore_dict_error));
													}
												}};
											fileName = "dict.dat";
											break;
										case 9:
											callback = new HttpUtil.HttpCallback() {
												@Override
												public void onDone(HttpUtil.HttpResponse res) {
													count[0]--;
													if (getActivity() == null) {
														return;
													}
													if (count[0] == 0) {
														button.setVisibility(View.VISIBLE);
													}
													if (res.statusCode != 200) {
														showMessage(res.body);
														adapter.add(getString(R.string.msg_restore_name_error));
														return;
													}
													try {
														LuaUtil.unZipBase64(res.body,
															global.getNamesDir());
														adapter.add(getString(R.string.msg_restore_name_done));
													} catch (Exception e) {
														e.printStackTrace();
														showMessage(e.toString());
														adapter.add(getString(R.string.msg_restore_name_error));
													}
												}};
											fileName = "name.dat";
											break;
										// Not reachable with ten flags, but it keeps callback and
										// fileName from being used unset.
										default:
											continue;
										}
										// One download per selected item. Results may arrive in
										// any order, each adding its own line to the adapter.
										AmCloudSyncClient.getCloudFile("backup", fileName, callback);
									}
								}
							}})
						.setNegativeButton(R.string.cancel, null)
						.create()
						.show();
				}
				return true;
			}
			if (resId == R.string.cloud_restore_clipboard_title) {
				AmCloudSyncClient.getCloudFile("backup", "clipboard.json", new HttpUtil.HttpCallback() {
					@Override
					public void onDone(HttpUtil.HttpResponse res) {
						// Like the single settings restore, only a status above 200 is shown as an
						// error here.
						if (res.statusCode > 200) {
							showMessage(res.body);
							return;
						}
						try {
							JSONArray object = new JSONArray(res.body);
							ArrayList<String> list = new ArrayList<>();
							for (int i = 0, len = object.length(); i < len; i++) {
								list.add(object.getString(i));
							}
							BackupRestoreDialog.moveToClipboardTop(AccessiMindSdkApplication.getInstance(),
								list);
							showMessage(AccessiMindSdkApplication.getInstance().getString(R.string.done));
						} catch (JSONException e) {
							e.printStackTrace();
							showMessage(e.toString());
						}
					}});
				return true;
			}
			if (resId == R.string.cloud_restore_cmd_title) {
				AmCloudSyncClient.getCloudFile("backup", "cmd.dat", new HttpUtil.HttpCallback() {
					@Override
					public void onDone(HttpUtil.HttpResponse res) {
						// Archive restores require exactly 200 before unpacking the base64 ZIP
						// body into the matching folder.
						if (res.statusCode != 200) {
							showMessage(res.body);
							return;
						}
						try {
							LuaUtil.unZipBase64(res.body, global.getCmdDir());
							showMessage(AccessiMindSdkApplication.getInstance().getString(R.string.done));
						} catch (Exception e) {
							e.printStackTrace();
							showMessage(e.toString());
						}
					}});
				return true;
			}
			if (resId == R.string.cloud_restore_favorites_title) {
				AmCloudSyncClient.getCloudFile("backup", "favorites.json", new HttpUtil.HttpCallback() {
					@Override
					public void onDone(HttpUtil.HttpResponse res) {
						if (res.statusCode > 200) {
							showMessage(res.body);
							return;
						}
						try {
							JSONArray object = new JSONArray(res.body);
							ArrayList<String> list = new ArrayList<>();
							for (int i = 0, len = object.length(); i < len; i++) {
								list.add(object.getString(i));
							}
							BackupRestoreDialog.moveToFavoritesTop(AccessiMindSdkApplication.getInstance(), list);
							showMessage(AccessiMindSdkApplication.getInstance().getString(R.string.done));
						} catch (JSONException e) {
							e.printStackTrace();
							showMessage(e.toString());
						}
					}});
				return true;
			}
			if (resId == R.string.cloud_restore_gesture_title) {
				AmCloudSyncClient.getCloudFile("backup", "gesture.dat", new HttpUtil.HttpCallback() {
					@Override
					public void onDone(HttpUtil.HttpResponse res) {
						if (res.statusCode != 200) {
							showMessage(res.body);
							return;
						}
						try {
							LuaUtil.unZipBase64(res.body, global.getGesturesDir());
							showMessage(AccessiMindSdkApplication.getInstance().getString(R.string.done));
						} catch (Exception e) {
							e.printStackTrace();
							showMessage(e.toString());
						}
					}});
				return true;
			}
			// Hot keys sit here and not with the other single uploads. They still use this
			// fragment's onDone.
			if (resId == R.string.cloud_backup_hot_key_title) {
				AmCloudSyncClient.putCloudZip("backup", "hot_key.dat", global.getHotKeysDir(), this);
				return true;
			}
			if (resId == R.string.cloud_restore_label_title) {
				AmCloudSyncClient.getCloudFile("backup", "label.dat", new HttpUtil.HttpCallback() {
					@Override
					public void onDone(HttpUtil.HttpResponse res) {
						if (res.statusCode != 200) {
							showMessage(res.body);
							return;
						}
						try {
							LuaUtil.unZipBase64(res.body, global.getLabelsDir());
							showMessage(AccessiMindSdkApplication.getInstance().getString(R.string.done));
						} catch (Exception e) {
							e.printStackTrace();
							showMessage(e.toString());
						}
					}});
				return true;
			}
			if (resId == R.string.cloud_restore_settings_title) {
				AmCloudSyncClient.getCloudFile("backup", "settings.json", new HttpUtil.HttpCallback() {
					@Override
					public void onDone(HttpUtil.HttpResponse res) {
						// Only a status above 200 is treated as failure. The parsed map is written
						// to the profile preferences, then the restore reload runs.
						if (res.statusCode > 200) {
							showMessage(res.body);
							return;
						}
						try {
							JSONObject object = new JSONObject(res.body);
							Map map = new HashMap();
							PreferenceStore.writeAllPrefs(PreferenceStore.getProfilePrefs(getActivity()),
								AmTextProcessor.toMap(object));
							showRestoredDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							showMessage(e.toString());
						}
					}});
				return true;
			}
			if (resId == R.string.cloud_restore_timer_title) {
				AmCloudSyncClient.getCloudFile("backup", "time.dat", new HttpUtil.HttpCallback() {
					@Override
					public void onDone(HttpUtil.HttpResponse res) {
						if (res.statusCode != 200) {
							showMessage(res.body);
							return;
						}
						try {
							LuaUtil.unZipBase64(res.body, global.getTimerDir());
							showMessage(AccessiMindSdkApplication.getInstance().getString(R.string.done));
						} catch (Exception e) {
							e.printStackTrace();
							showMessage(e.toString());
						}
					}});
				return true;
			}
			// The editor opens on the notes folder, passed as a file URI.
			if (resId == R.string.edit_activity) {
				startActivity(new Intent(getActivity(), LuaEditActivity.class)
					.setData(Uri.fromFile(new File(global.getNotesDir()))));
				return true;
			}
			// The OCR script is created from the template only when missing, so existing edits are
			// kept.
			if (resId == R.string.edit_ocr_lua_title) {
				File file = new File(AccessiMindSdkApplication.getInstance().getResourcesDir("ocr.lua"));
				if (!file.exists()) {
					LuaUtil.save(file.getAbsolutePath(), getString(R.string.ocr_lua_template));
				}
				startActivity(new Intent(getActivity(), LuaEditActivity.class).setData(Uri.fromFile(file)));
				return true;
			}
			// Asks before exporting. The title includes the ZIP name from getName.
			if (resId == R.string.export_all_file) {
				new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.msg_export_all_file, getName()))
					.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								exportAllFiles();
							}})
					.setNegativeButton(R.string.cancel, null)
					.create()
					.show();
				return true;
			}
			// CommandListSetting receives the preference key, the title and a default list. The
			// float menu's default holds only the main menu entry.
			if (resId == R.string.float_menu_items_title) {
				startActivity(new Intent(getActivity(), CommandListSetting.class)
					.putExtra("RES_ID", getString(R.string.float_menu_items))
					.putExtra("NAME", getString(R.string.float_menu_items_title))
					.putExtra("DEF_VALUE", new String[] {
						getString(R.string.main_menu)
					}));
				return true;
			}
			// The item manager opens only when the folder path is non-empty. Otherwise a toast
			// reports that nothing is there.
			if (resId == R.string.gesture_manager_title) {
				String path = global.getGesturesDir();
				if (StringUtils3.isNotEmpty(path)) {
					new ItemManagerDialog(getActivity(), path, R.string.gesture_manager_title).showDialog();
				} else {
					Toast.makeText(getActivity(), R.string.msg_gesture_empty, Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			if (resId == R.string.label_manager_title) {
				String path = global.getLabelsDir();
				if (StringUtils3.isNotEmpty(path)) {
					new ItemManagerDialog(getActivity(), path, R.string.label_manager_title).showDialog();
				} else {
					Toast.makeText(getActivity(), R.string.msg_label_empty, Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			if (resId == R.string.main_menu_items_title) {
				startActivity(new Intent(getActivity(), CommandListSetting.class)
					.putExtra("RES_ID", getString(R.string.main_menu_items))
					.putExtra("NAME", getString(R.string.main_menu_items_title))
					.putExtra("DEF_VALUE", getResources().getStringArray(R.array.menu_def_items)));
				return true;
			}
			if (resId == R.string.multi_menu_items_title) {
				startActivity(new Intent(getActivity(), CommandListSetting.class)
					.putExtra("RES_ID", getString(R.string.multi_menu_items))
					.putExtra("NAME", getString(R.string.multi_menu_items_title))
					.putExtra("DEF_VALUE", getResources().getStringArray(R.array.menu_items)));
				return true;
			}
			// StringListSetting receives a single default string, not an array.
			if (resId == R.string.next_chapter_title) {
				startActivity(new Intent(getActivity(), StringListSetting.class)
					.putExtra("RES_ID", getString(R.string.next_chapter))
					.putExtra("NAME", getString(R.string.next_chapter_title))
					.putExtra("DEF_VALUE", getString(R.string.next_chapter_default_value)));
				return true;
			}
			// The clean keyword and profile dialogs receive pref, so their reopen calls come back
			// through this method.
			if (resId == R.string.ocr_clean_keyword_title) {
				showCleanKeywordDialog(pref);
				return true;
			}
			if (resId == R.string.plugin_manager_title) {
				String path = global.getPluginsDir();
				if (StringUtils3.isNotEmpty(path)) {
					new ItemManagerDialog(getActivity(), path, R.string.plugin_manager_title).showDialog();
				} else {
					Toast.makeText(getActivity(), R.string.msg_plugin_empty, Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			if (resId == R.string.previous_chapter_title) {
				startActivity(new Intent(getActivity(), StringListSetting.class)
					.putExtra("RES_ID", getString(R.string.previous_chapter))
					.putExtra("NAME", getString(R.string.previous_chapter_title))
					.putExtra("DEF_VALUE", getString(R.string.previous_chapter_default_value)));
				return true;
			}
			if (resId == R.string.profiles_title) {
				showProfilesDialog(pref);
				return true;
			}
			// Asks before overwriting settings from the local backup files.
			if (resId == R.string.restore_settings_title) {
				new AlertDialog.Builder(getActivity())
					.setTitle(R.string.restore_settings_title)
					.setMessage(R.string.restore_settings_summary)
					.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								restoreSettings();
							}})
					.setNegativeButton(R.string.cancel, null)
					.create().show();
				return true;
			}
			if (resId == R.string.sound_manager_title) {
				String path = global.getSoundsDir();
				if (StringUtils3.isNotEmpty(path)) {
					new ItemManagerDialog(getActivity(), path, R.string.sound_manager_title).showDialog();
				} else {
					Toast.makeText(getActivity(), R.string.msg_sound_empty, Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			if (resId == R.string.tool_manager_title) {
				String toolsPath = global.getToolsDir();
				if (StringUtils3.isNotEmpty(toolsPath)) {
					new ItemManagerDialog(getActivity(), toolsPath, R.string.tool_manager_title).showDialog();
				} else {
					Toast.makeText(getActivity(), R.string.msg_tool_empty, Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			// The search engine setting is resolved first. If it resolves to "custom", the custom
			// engine setting is resolved and used instead. The result opens in WebActivity.
			if (resId == R.string.web_app_name) {
				String engineName = SearchUrlResolver.resolve(
					PreferenceStore.getStringResource(getActivity(), R.string.search_engine,
						"https://bing.com/search?q="));
				String url = engineName.equals("custom") ?
					SearchUrlResolver.resolve(
						PreferenceStore.getStringResource(getActivity(),
							R.string.custom_search_engine, "https://bing.com/search?q=")) :
						engineName;
				startActivity(new Intent(getActivity(), WebActivity.class).setData(Uri.parse(url)));
				return true;
			}
			// Clicks on other preferences are left to the default handling.
			return false;
		}

		/**
		 * After one second the application reloads. 500 ms later, if the fragment is still
		 * attached, a restored dialog appears, and closing it rebuilds the accessibility service.
		 * The service is taken when this is called, so a service started later is not rebuilt.
		 */
		public void showRestoredDialog() {
			final AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					AccessiMindSdkApplication.getInstance().init();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getActivity() != null) {
								new AlertDialog.Builder(getActivity())
								.setTitle(R.string.msg_restored)
								.setPositiveButton(android.R.string.ok, null)
								.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										if (service != null) {
											service.reCreate();
										}
									}})
								.create().show();
							}
						}
					}, 500);
				}
			}, 1000);
		}

		/**
		 * Reads the clipboard, favorites, settings and profile files written by backupSettings
		 * through the allow-list stream. The clipboard and favorites steps fail on their own
		 * without stopping the rest. The reload dialog appears only if the settings file is read.
		 */
		public void restoreSettings() {
			try {
				ObjectInputStream in = openBackupStream(
					new FileInputStream(
						AccessiMindSdkApplication.getInstance().getLuaExtPath("备份", "剪切板.dat")));
				// The clipboard list is moved to the top of the current clipboard by
				// moveToClipboardTop. A bad or missing file is logged and the next step still
				// runs.
				try {
					BackupRestoreDialog.moveToClipboardTop(AccessiMindSdkApplication.getInstance(),
						(ArrayList<String>)in.readObject());
					in.close();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				ObjectInputStream in = openBackupStream(
					new FileInputStream(
						AccessiMindSdkApplication.getInstance().getLuaExtPath("备份", "收藏夹.dat")));
				try {
					BackupRestoreDialog.moveToFavoritesTop(AccessiMindSdkApplication.getInstance(),
						(ArrayList<String>)in.readObject());
					in.close();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The settings map is written to the default preferences first. profiles_data is then
			// read from the restored values, so the profile list comes from the backup.
			try {
				ObjectInputStream in = openBackupStream(
					new FileInputStream(
						AccessiMindSdkApplication.getInstance().getLuaExtPath("备份", "设置.dat")));
				Map map = (Map)in.readObject();
				in.close();
				PreferenceStore.writeAllPrefs(PreferenceStore.getDefaultPrefs(getActivity()),
					map);

				try {
					JSONArray array = new JSONArray(PreferenceStore.getDefaultPrefs(getActivity())
						.getString(getString(R.string.profiles_data), "[]"));
					for (int i = 0; i < array.length(); i++) {
						String name = array.optString(i);
						if (!TextUtils.isEmpty(name)) {
							// Each profile file is read in its own try block, so one missing or
							// rejected file skips only that profile.
							try {
								in = openBackupStream(
									new FileInputStream(
										AccessiMindSdkApplication.getInstance().getLuaExtPath("备份", name+".dat")));
								map = (Map)in.readObject();
								in.close();
								PreferenceStore.writeAllPrefs(PreferenceStore.getNamedPrefs(getActivity(), name),
									map);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached only when the settings file was read and written. Any failure there
				// skips the reload and dialog.
				showRestoredDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
