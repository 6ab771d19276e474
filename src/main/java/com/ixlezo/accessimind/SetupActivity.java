/*
 * Gets the user through first-run setup and the permission checks that an accessibility reader
 * needs. When the activity is created, it opens a permissions screen supplied by a host hook, or
 * the system app-details page if the hook gives none, and then finishes at once. A nested helper
 * maps the device manufacturer to an index and opens a matching vendor auto-start screen, falling
 * back to app details. A nested preference fragment runs a guided flow: each step is a dialog
 * whose OK or skip button writes a boolean through applySetting, advances the shared stepIndex and
 * calls showSetupStep again until the closing dialog. Other preference clicks open checks for
 * alarm, battery, storage, notification, overlay and runtime permissions, and each check's dialog
 * buttons lead to the matching system settings screen.
 */
package com.ixlezo.accessimind;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.BaseActivity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlezo.accessimind.settings.BasePreferenceFragment;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.host.ReaderSettingsHooks;

import java.util.ArrayList;

/**
 * Keeps no UI of its own; the lifecycle overrides below only call through to the superclass.
 */
public class SetupActivity extends BaseActivity {

	/**
	 * Stateless static helpers. The index from getBrandIndex is the only link to
	 * openAutoStartSettingsFor, so the two tables must stay in step: 0 means no vendor screen, and
	 * 1 to 5 each pick one.
	 */
	public static class AutoStartHelper {


		/**
		 * Tries to start the auto start settings for this specific device. This
		 * doesn't do any validation for it.
		 *
		 * @param context a context
		 */
		public static void openAutoStartSettings(Context context) {

			int index = getBrandIndex();
			openAutoStartSettingsFor(index, context);

		}

		/**
		 * Builds an explicit intent for the vendor screen chosen by index. Index 0, or any value
		 * outside 1 to 5, leaves componentName null, so the user goes to this app's system details
		 * page instead.
		 */
		public static void openAutoStartSettingsFor(int index, Context context) {

			Intent intent = new Intent();
			// NEW_TASK lets the launch work when context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName componentName = null;
			switch (index) {
				case 0:
					break;

				//Huawei
				case 1:
					// The vendor screen depends on the OS level. API 28 uses a startup list
					// activity, while API 29 and up, and releases before 28, use the app-control
					// activity.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						componentName = new ComponentName("com.huawei.systemmanager",
								"com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						componentName = new ComponentName("com.huawei.systemmanager",
								"com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
					} else {
						componentName = new ComponentName("com.huawei.systemmanager",
								"com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
					}
					break;

				//Xiaomi
				case 2:
					componentName = new ComponentName("com.miui.securitycenter",
							"com.miui.permcenter.autostart.AutoStartManagementActivity");
					break;

				//vivo
				case 3:
					componentName = new ComponentName("com.vivo.permissionmanager",
							"com.vivo.permissionmanager.activity.PurviewTabActivity");
					break;

				//oppo
				case 4:
					componentName = new ComponentName("com.coloros.safecenter",
							"com.coloros.safecenter.startupapp.StartupAppListActivity");
					break;
							
				// samsung
				case 5:
					componentName = new ComponentName("com.samsung.android.sm_cn",
							"com.samsung.android.sm_cn.com.samsung.android.sm.ui.ram.AutoRunActivity");
					break;
			}

			// If the named component is not installed, startActivity throws and the catch below
			// retries with the app-details page.
			try {
				if (componentName == null) {
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.fromParts("package", context.getPackageName(), null));
				} else {
					intent.setComponent(componentName);
				}
				context.startActivity(intent);

			} catch (Exception e) {

				e.printStackTrace();
				// A fresh intent is built because the explicit component set earlier would
				// otherwise take precedence over the action when the intent is resolved.
				intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", context.getPackageName(), null));
				// This second launch is not guarded, so an exception here reaches the caller.
				context.startActivity(intent);
			}
		}

		private static String getManufacturer() {
			return android.os.Build.MANUFACTURER;
		}

		// index of the auto start settings screen for this manufacturer
		public static int getBrandIndex() {
			// Compares the lowercased manufacturer with fixed names, and two of them share index
			// 1. Case does not matter, so a mixed-case value still matches. An unmatched name
			// returns 0.
			String deviceBrand = getManufacturer();
			int index = 0;
			System.out.println(" deviceBrand : " + deviceBrand);
			// A null or empty manufacturer returns 0 here, before toLowerCase could run on null.
			if (TextUtils.isEmpty(deviceBrand)) {
				return index;
			}
			// Huawei
			if ("honor".equals(getManufacturer().toLowerCase()) || "huawei".equals(getManufacturer().toLowerCase())) {
				index = 1;
			}
			// Xiaomi
			else if ("xiaomi".equals(getManufacturer().toLowerCase())) {
				index = 2;
			}
			// vivo
			else if ("vivo".equals(getManufacturer().toLowerCase())) {
				index = 3;
			}
			// oppo
			else if ("oppo".equals(getManufacturer().toLowerCase())) {
				index = 4;
			}
						
			// samsung
			else if ("samsung".equals(getManufacturer().toLowerCase())) {
				index = 5;
			}

			return index;

		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The hook may return null; then the app-details page for this package is built instead.
		Intent intent = ReaderSettingsHooks.permissionsIntent(this);
		if (intent == null) {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:" + getPackageName()));
		}
		startActivity(intent);
		// Finishing right after the launch keeps this activity off the back stack.
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/** Called when the activity will start interacting with the user. */
	@Override
	public void onResume() {
		super.onResume();
	}

	public static class SetupFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

		/**
		 * The five step arrays are parallel, seven entries each, and indexed by stepIndex. They
		 * must stay the same length, because showSetupStep treats stepNames.length as the done
		 * marker and reads the others at the same index.
		 */
		private int[] stepNames = new int[] { R.string.welcome, R.string.check_permissions, R.string.use_left_right, R.string.usage_hints, R.string.use_list_index, R.string.notification_bar_speak, R.string.use_single_tts };

		private int[] stepTitles = new int[] { R.string.message_welcome, R.string.check_permissions_title, R.string.use_left_right_title, R.string.usage_hints_title, R.string.use_list_index_title, R.string.notification_bar_speak_title, R.string.use_single_tts_title };
		private int[] stepMessages = new int[] { R.string.welcome_msg, R.string.check_permissions_msg, R.string.use_left_right_msg, R.string.usage_hints_msg, R.string.use_list_index_msg, R.string.notification_speak_msg, R.string.use_single_tts_msg };
		private int[] stepCancelLabels = new int[] { R.string.permission_title, R.string.cancel, R.string.use_left_right_no, R.string.usage_hints_no, R.string.usage_hints_no, R.string.notification_speak_no, R.string.use_single_tts_no };
		private int[] stepOkLabels = new int[] { R.string.setup_setting_title, R.string.next, R.string.use_left_right_ok, R.string.usage_hints_ok, R.string.usage_hints_ok, R.string.notification_speak_ok, R.string.use_single_tts_ok };

		/**
		 * Current step, from 0 to stepNames.length. A value equal to the length means the flow has
		 * reached its closing dialog.
		 */
		private int stepIndex;

		/**
		 * Built fresh on each checkRequestedPermissions call and null before the first one.
		 */
		private ArrayList<String> deniedPermissions;

		/**
		 * Stores value under the preference key named by res. If the accessibility service is
		 * running, it also pushes the value to the service so the change applies to it now. Ids
		 * with no branch below, such as the welcome and permission-check steps, are only stored.
		 */
		public void applySetting(int res, boolean value) {
			getActivity();
			PreferenceStore.putResourcePref(getActivity(), res, value);
			AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
			if (res == R.string.notification_bar_speak) {
				if (service != null) {
					service.setNotificationBarSpeak(value);
				}
			} else if (res == R.string.usage_hints) {
				if (service != null) {
					service.setUsageHints(value);
				}
			} else if (res == R.string.use_left_right) {
				if (service != null) {
					service.setUseLeftRight(value);
				}
			} else if (res == R.string.use_list_index) {
				// One step drives five service flags at once. The four extra keys go to the
				// profile preferences.
				if (service != null) {
					service.setUseListIndex(value);
					service.setUseListItemIndex(value);
					service.setUseProgress(value);
					service.setUseScrollListIndex(value);
					service.setUseListItemIndexRealTime(value);
				}
				// These writes run even when no service instance exists, so the stored state does
				// not depend on the service being up.
				PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), getString(R.string.use_list_item_index), value);
				PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), getString(R.string.use_progress), value);
				PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), getString(R.string.use_scroll_list_index), value);
				PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), getString(R.string.use_list_item_index_real_time), value);
			} else if (res == R.string.use_single_tts) {
				if (service != null) {
					service.setUseSingleTTS(value);
				}
			}
		}

		/**
		 * Records permission only when it is not granted and is not one of the special-access
		 * permissions listed below. Those are granted on dedicated settings screens rather than by
		 * runtime request, so they stay out of the runtime request list.
		 */
		private void addIfDenied(String permission) {
			if (getActivity() != null) {
				boolean isGranted = getActivity().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
				if (!isGranted) {
					switch (permission) {
						case android.Manifest.permission.SYSTEM_ALERT_WINDOW:
							break;
						case android.Manifest.permission.WRITE_SECURE_SETTINGS:
							break;
						case android.Manifest.permission.WRITE_SETTINGS:
							break;
						case android.Manifest.permission.SCHEDULE_EXACT_ALARM:
							break;
						case android.Manifest.permission.REQUEST_INSTALL_PACKAGES:
							break;
						case android.Manifest.permission.ACCESS_BACKGROUND_LOCATION:
							break;
						default:
							deniedPermissions.add(permission);
							break;
					}
				}
			}
		}

		/**
		 * Scans every permission the manifest requests, turns the denied ones into display labels,
		 * and offers a dialog whose OK button requests them at runtime.
		 */
		private void checkRequestedPermissions() {
			if (getActivity() != null) {
				try {
					deniedPermissions = new ArrayList<>();
					PackageManager pm = getActivity().getPackageManager();
					PackageInfo packageInfo = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_PERMISSIONS);
					String[] permissions = packageInfo.requestedPermissions;
					// requestedPermissions is null when the manifest requests none. The loop would
					// then throw, the outer catch would take it, and no dialog would appear.
					for (String s : permissions) {
						// The per-permission try keeps one failing check from stopping the scan.
						try {
							addIfDenied(s);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (!deniedPermissions.isEmpty()) {

						ArrayList<String> permissionLabels = new ArrayList<>();
						ArrayList<String> permissionNames = new ArrayList<>();
						for (String permission : deniedPermissions) {
							try {
								// Permissions whose info cannot be loaded are dropped, and so are
								// labels that contain an underscore. Names and labels are added
								// together, so the two lists stay aligned by index.
								PermissionInfo pi = pm.getPermissionInfo(permission, 0);
								String permissionLabel = pi.loadLabel(pm).toString();
								if (!permissionLabel.contains("_")) {
									permissionLabels.add(permissionLabel);
									permissionNames.add(permission);
								}
							} catch (Exception e) {

							}
						}

						String[] permissionArray = new String[permissionNames.size()];
						permissionNames.toArray(permissionArray);

						String[] permissionLabelsArray = new String[permissionLabels.size()];
						permissionLabels.toArray(permissionLabelsArray);

						// The item list has no click listener, so entries are for display only; OK
						// passes just the filtered names.
						new AlertDialog.Builder(getActivity()).setTitle(R.string.denied_permissions_title).setItems(permissionLabelsArray, null).setPositiveButton(android.R.string.ok, new PermissionsRequestListener(permissionArray)).setNegativeButton(R.string.cancel, null).create().show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private void showAlarmPermissionDialog() {
			AlarmManager am = (AlarmManager) getActivity().getSystemService(Activity.ALARM_SERVICE);

			// Below API 31 canScheduleExactAlarms is not available, so only a toast appears. From
			// 31 on, the title shows whether exact alarms are allowed, and both positive buttons
			// open the exact-alarm settings.
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				Toast.makeText(getActivity(), getString(R.string.no_support, 12), Toast.LENGTH_SHORT).show();
			} else {
				if (am.canScheduleExactAlarms()) {
					new AlertDialog.Builder(getActivity()).setTitle(R.string.setup_setting_has_alarm_permission).setMessage(R.string.setup_setting_alarm_permission_msg).setPositiveButton(R.string.changed, new ExactAlarmOkListener()).setNegativeButton(R.string.cancel, null).create().show();
				} else {
					new AlertDialog.Builder(getActivity()).setTitle(R.string.setup_setting_not_alarm_permission).setMessage(R.string.setup_setting_alarm_permission_msg).setPositiveButton(R.string.setup_setting_get_permission, new ExactAlarmRequestListener()).setNegativeButton(R.string.cancel, null).create().show();
				}
			}

		}

		private void showBatteryPermissionDialog() {
			Activity activity = getActivity();
			if (activity == null) return;
			try {
				PowerManager powerManager = (PowerManager) activity.getSystemService(Activity.POWER_SERVICE);
				// When the app is not exempt, OK asks the system to exempt this package; when it
				// already is, OK just closes the dialog.
				if (!powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
					new AlertDialog.Builder(activity).setTitle(R.string.setup_setting_not_battery_permission).setMessage(R.string.setup_setting_battery_permission_msg).setPositiveButton(android.R.string.ok, new BatteryOptimizationListener()).setNegativeButton(R.string.cancel, null).create().show();
				} else {
					new AlertDialog.Builder(activity).setTitle(R.string.setup_setting_has_battery_permission).setMessage(R.string.setup_setting_battery_permission_msg).setPositiveButton(android.R.string.ok, new DismissListener()).create().show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void showFilePermissionDialog() {
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			// From API 29 the storage check is replaced by an in-app import activity launched by
			// class name. Below 29, the legacy write-storage grant decides which dialog appears.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// The class name is resolved inside this package, and an exception from this
				// launch is not caught here.
				activity.startActivity(new Intent().setClassName(activity.getPackageName(),
						"com.ixlezo.accessimindreader.home.storage.LegacyStorageImportActivity"));
			} else {
				if (activity.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					new AlertDialog.Builder(activity).setTitle(R.string.setup_setting_not_file_permission).setMessage(R.string.setup_setting_file_permission_msg).setPositiveButton(R.string.setup_setting_get_permission, new StoragePermissionListener()).setNegativeButton(R.string.cancel, null).show();
				} else {
					new AlertDialog.Builder(activity).setTitle(R.string.setup_setting_has_file_permission).setMessage(R.string.setup_setting_file_permission_msg).setPositiveButton(android.R.string.ok, null).show();
				}
			}
		}

		private void showNotificationPermissionDialog() {
			Activity activity = getActivity();
			if (activity == null) return;
			try {
				NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
				// A disabled state offers the app's notification settings; an enabled state shows
				// a single button that opens the same screen.
				if (!notificationManager.areNotificationsEnabled()) {
					new AlertDialog.Builder(activity).setTitle(R.string.setup_setting_not_notification_permission).setMessage(R.string.setup_setting_notification_permission_msg).setPositiveButton(R.string.setup_setting_get_permission, new NotificationSettingsListener()).setNegativeButton(R.string.cancel, null).create().show();
				} else {
					new AlertDialog.Builder(activity).setTitle(R.string.setup_setting_has_notification_permission).setMessage(R.string.setup_setting_notification_permission_msg).setPositiveButton(R.string.changed, new NotificationSettingsOkListener()).create().show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void showOverlayPermissionDialog() {
			if (getActivity() == null) return;
			// Both branches lead to the overlay permission screen; only the title and button text
			// differ.
			if (Settings.canDrawOverlays(getActivity())) {
				new AlertDialog.Builder(getActivity()).setTitle(R.string.setup_setting_has_overlay_permission).setMessage(R.string.setup_setting_overlay_permission_msg).setPositiveButton(R.string.changed, new OverlaySettingsListener()).setNegativeButton(R.string.cancel, null).create().show();
			} else {
				new AlertDialog.Builder(getActivity()).setTitle(R.string.setup_setting_not_overlay_permission).setMessage(R.string.setup_setting_overlay_permission_msg).setPositiveButton(R.string.setup_setting_get_permission, new OverlayRequestListener()).setNegativeButton(R.string.cancel, null).create().show();
			}
		}

		/**
		 * These static accessors let the inner listeners read and set stepIndex through an
		 * explicit fragment reference.
		 */
		public static int getStepIndex(SetupFragment fragment) {
			return fragment.stepIndex;
		}

		public static int[] getStepNames(SetupFragment fragment) {
			return fragment.stepNames;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Without a host activity the screen stays empty and no click listeners are attached.
			if (getActivity() == null) return;

			/* Load the preferences from an XML resource. */
			addPreferencesFromResource(R.xml.setup);

			BasePreferenceFragment.resetPreferenceScreen(getPreferenceScreen());

			PreferenceGroup group = getPreferenceScreen();

			int count = group.getPreferenceCount();
			// Only direct children of the screen get this listener, so preferences nested inside a
			// category are not reached by this loop.
			for (int i = 0; i < count; i++) {
				Preference pref = group.getPreference(i);
				if (pref != null) {
					pref.setOnPreferenceClickListener(this);
				}
			}
			// The guided flow starts by itself only while the flag is false. The flag is set to
			// true right after, so later creations skip the flow until the user picks the setup
			// item.
			if (!PreferenceStore.getBooleanResource(getActivity(), R.string.setup_setting, false)) {
				showSetupStep();
			}
			PreferenceStore.putResourcePref(getActivity(), R.string.setup_setting, true);
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			// A preference that carries an intent from XML is launched directly. A failed launch
			// is swallowed, and the click still counts as handled.
			Intent intent = preference.getIntent();
			if (intent != null) {
				try {
					startActivity(intent);
				} catch (Exception e) {
				}
				return true;
			} else {
				// Otherwise the title resource id picks the action. Changing a preference's title
				// in the XML without updating these comparisons leaves that item with no action.
				int id = preference.getTitleRes();
				if (id == R.string.check_alarm_permissions_title) {
					showAlarmPermissionDialog();
				} else if (id == R.string.check_battery_permissions_title) {
					showBatteryPermissionDialog();
				} else if (id == R.string.check_manage_files_permissions_title) {
					showFilePermissionDialog();
				} else if (id == R.string.check_notification_permissions_title) {
					showNotificationPermissionDialog();
				} else if (id == R.string.check_overlay_permissions_title) {
					showOverlayPermissionDialog();
				} else if (id == R.string.check_permissions_title) {
					checkRequestedPermissions();
				} else if (id == R.string.open_application_info_title) {
					intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else if (id == R.string.open_setup_setting_title) {
					AutoStartHelper.openAutoStartSettings(getActivity());
				} else if (id == R.string.setup_setting_title) {
					// Restarting setup always begins again from the welcome step.
					stepIndex = 0;
					showSetupStep();
				}
			}
			return true;
		}

		/**
		 * Asks the system to exempt this package from battery optimization; a failed launch is
		 * only logged.
		 */
		public void openBatteryOptimizationSettings() {
			if (getActivity() == null) return;
			try {
				Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
				intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Unlike the other openers this one has no try/catch, so a missing settings screen throws
		 * to the dialog click.
		 */
		public void openNotificationSettings() {
			if (getActivity() == null) return;
			Intent intent = new Intent();
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.putExtra("android.provider.extra.APP_PACKAGE", getActivity().getPackageName());
			startActivity(intent);
		}

		public void openOverlaySettings() {
			if (getActivity() == null) return;
			try {
				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
				intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Does nothing on API 29 and above. Below that, it clears the no_storage flag and then
		 * requests storage and phone-state permissions through the fragment with request code 0.
		 */
		public void requestStoragePermissions() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				return;
			}
			PreferenceStore.putPref(getActivity(), "no_storage", false);
			requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE }, 0);
		}

		public static void setStepIndex(SetupFragment fragment, int index) {
			fragment.stepIndex = index;
		}

		/**
		 * The two not-enabled dialogs differ only in message text, chosen by SDK level in
		 * SetupDoneListener, and both open accessibility settings.
		 */
		public void showAccessibilityNotEnabled33Dialog() {
			new AlertDialog.Builder(getActivity()).setTitle(R.string.message_title).setMessage(R.string.msg_has_not_enabled_33).setPositiveButton(android.R.string.ok, new AccessibilitySettingsRetryListener()).setNegativeButton(R.string.cancel, null).create().show();
		}

		public void showAccessibilityNotEnabledDialog() {
			new AlertDialog.Builder(getActivity()).setTitle(R.string.message_title).setMessage(R.string.msg_has_not_enabled).setPositiveButton(android.R.string.ok, new AccessibilitySettingsListener()).setNegativeButton(R.string.cancel, null).create().show();
		}

		/**
		 * Shown after step 0 is skipped. Its continue button reuses step 0's OK label and shows
		 * the step at the current stepIndex, which is 1 by then.
		 */
		public void showPrivacyPrompt() {
			if (getActivity() == null) return;
			new AlertDialog.Builder(getActivity()).setTitle(R.string.permission_title).setMessage(R.string.permission_msg).setPositiveButton(stepOkLabels[0], new SetupContinueListener()).setNegativeButton(R.string.exit, null).setNeutralButton(R.string.privacy, new PrivacyPolicyListener()).create().show();
		}

		public void showSetupStep() {
			if (getActivity() == null) return;
			// Holding the legacy write-storage grant marks setup as done, whatever step has been
			// reached.
			if (getActivity().checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				PreferenceStore.putResourcePref(getActivity(), R.string.setup_setting, true);
			}
			// An index equal to the array length shows the closing dialog; indices 0 to length
			// minus 1 show that step.
			if (stepIndex == stepNames.length) {
				new AlertDialog.Builder(getActivity()).setTitle(R.string.setup_setting_done).setMessage(R.string.setup_setting_done_msg).setPositiveButton(android.R.string.ok, new SetupDoneListener()).setNegativeButton(R.string.help_title, new HelpListener()).setNeutralButton(R.string.gesture_help_title, new GestureHelpListener()).create().show();
			} else {
				// Step dialogs cannot be cancelled, so the user must pick OK, skip or exit. Each
				// of those handlers decides what comes next.
				new AlertDialog.Builder(getActivity()).setTitle(stepTitles[stepIndex]).setMessage(stepMessages[stepIndex]).setCancelable(false).setPositiveButton(stepOkLabels[stepIndex], new StepOkListener()).setNegativeButton(stepCancelLabels[stepIndex], new StepSkipListener()).setNeutralButton(R.string.exit, new StorageRequiredListener()).create().show();
			}
		}

		public class AccessibilitySettingsListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getActivity().startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
			}
		}

		public class AccessibilitySettingsRetryListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getActivity().startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
			}
		}

		public class BatteryOptimizationListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openBatteryOptimizationSettings();
			}
		}

		/**
		 * An empty handler: the click only closes the dialog.
		 */
		public class DismissListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}

		/**
		 * Tries the request screen scoped to this package first, then the unscoped action. If both
		 * fail, nothing happens.
		 */
		public class ExactAlarmOkListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					getActivity().startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + getActivity().getPackageName())));
				} catch (Exception e) {
					try {
						getActivity().startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM));
					} catch (Exception ignored) {
					}
				}
			}
		}

		/**
		 * Same two-stage launch as ExactAlarmOkListener, used when exact alarms are not yet
		 * allowed.
		 */
		public class ExactAlarmRequestListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					getActivity().startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + getActivity().getPackageName())));
				} catch (Exception e) {
					try {
						getActivity().startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM));
					} catch (Exception ignored) {

					}
				}
			}
		}

		/**
		 * Opens HelpActivity with an extra that selects the gesture item array; HelpListener opens
		 * it without the extra.
		 */
		public class GestureHelpListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(getActivity(), HelpActivity.class).putExtra("RES_ID", R.array.gesture_help_items));
			}
		}

		public class HelpListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(getActivity(), HelpActivity.class));
			}
		}

		public class NotificationSettingsListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openNotificationSettings();
			}
		}

		public class NotificationSettingsOkListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openNotificationSettings();
			}
		}

		public class OverlayRequestListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openOverlaySettings();
			}
		}

		public class OverlaySettingsListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openOverlaySettings();
			}
		}

		/**
		 * Holds the filtered permission names from checkRequestedPermissions, in the same order as
		 * the labels shown.
		 */
		public class PermissionsRequestListener implements DialogInterface.OnClickListener {
			final String[] permissions;

			public PermissionsRequestListener(String[] permissions) {
				this.permissions = permissions;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					if (permissions.length > 0) {
						// The request goes through the activity, so the result is delivered to the
						// activity rather than this fragment. The request code is the array
						// length.
						getActivity().requestPermissions(permissions, permissions.length);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public class PrivacyPolicyListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(getActivity(), WebActivity.class).setData(Uri.parse("https://app-site.example/privacy.html")));
			}
		}

		/**
		 * Resumes the guided flow at the current stepIndex.
		 */
		public class SetupContinueListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showSetupStep();
			}
		}

		public class SetupDoneListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Acts only when no service instance exists. If the service is running, OK just
				// closes the dialog.
				if (AccessiMindAccessibilityService.getInstance() == null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						showAccessibilityNotEnabled33Dialog();
					} else {
						showAccessibilityNotEnabledDialog();
					}
				}
			}
		}

		/**
		 * Stores true for the current step and advances. Moving from step 1 to step 2 also
		 * requests legacy storage permissions first. For example, OK on step 1 stores true for the
		 * permission-check key, stepIndex becomes 2, storage is requested, and then step 2 is
		 * shown.
		 */
		public class StepOkListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				applySetting(stepNames[getStepIndex(SetupFragment.this)], true);
				stepIndex++;
				if (getStepIndex(SetupFragment.this) == 2) {
					requestStoragePermissions();
				}
				showSetupStep();
			}
		}

		/**
		 * Stores false for the current step and advances. Skipping step 0 moves stepIndex to 1 and
		 * shows the privacy prompt instead of step 1; that prompt's continue button then shows
		 * step 1.
		 */
		public class StepSkipListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				applySetting(stepNames[getStepIndex(SetupFragment.this)], false);
				stepIndex++;
				if (getStepIndex(SetupFragment.this) == 1) {
					showPrivacyPrompt();
				} else {
					showSetupStep();
				}
			}
		}

		/**
		 * Exit from any step resets stepIndex to 0. If legacy write storage is granted, nothing
		 * more happens and the step dialog just closes. Otherwise a non-cancelable dialog offers
		 * to continue, to request storage, or to exit the app.
		 */
		public class StorageRequiredListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				setStepIndex(SetupFragment.this, 0);
				if (getActivity() != null) {
					if (getActivity().checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						new AlertDialog.Builder(getActivity()).setTitle(R.string.setup_setting_not_permission).setMessage(R.string.setup_setting_not_permission_msg).setCancelable(false).setPositiveButton(R.string.setup_setting_continue, new ContinueSetupListener()).setNegativeButton(R.string.setup_setting_set_permission_and_exit, new RequestStorageListener()).setNeutralButton(R.string.exit, new ExitAppListener()).create().show();
					}
				}
			}

			/**
			 * Because the exit handler reset stepIndex, continuing restarts the flow at step 0.
			 */
			public class ContinueSetupListener implements DialogInterface.OnClickListener {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showSetupStep();
				}
			}

			public class ExitAppListener implements DialogInterface.OnClickListener {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Leaves the app through the application singleton.
					AccessiMindSdkApplication.getInstance().clearAndExit();
				}
			}

			/**
			 * Requests storage from this dialog; on API 29 and above requestStoragePermissions
			 * returns at once.
			 */
			public class RequestStorageListener implements DialogInterface.OnClickListener {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					requestStoragePermissions();
				}
			}
		}

		/**
		 * Unlike requestStoragePermissions, this asks only for the two storage permissions, with
		 * no SDK check and no preference write.
		 */
		public class StoragePermissionListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
			}
		}
	}
}
