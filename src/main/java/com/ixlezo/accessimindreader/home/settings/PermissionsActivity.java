/*
 * Shows a scrolling list of the runtime permissions and special-access settings the reader needs,
 * and can step through the missing ones one at a time. Each entry in queue either has an alias,
 * which is checked with checkSelfPermission and asked for by a dialog, or is a settings grant
 * checked per type and asked for by launching an activity. A run goes through requestState:
 * processQueue reserves the next untried missing entry as inFlight, and requestPermission launches
 * it. A result callback, or a return from a settings screen, then reaches onPermissionResult,
 * which clears inFlight and calls scheduleNext. The running flag, the inFlight name, the attempted
 * set and left survive recreation through the saved-state bundle.
 */
package com.ixlezo.accessimindreader.home.settings;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.ixlezo.accessimind.settings.UiStyles;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.AccessibilityUtils;
import unnamed.EnumHelper;
import unnamed.PaddingInsetsListener;
import unnamed.PermissionChecks;
import unnamed.PermissionClickListener;
import unnamed.PermissionRequestState;
import unnamed.SettingsPermission;
import unnamed.TaskRunnable3;
import unnamed.VoiceModeButtonClickListener;
import unnamed.WindowInsetsHelper;

public class PermissionsActivity extends Activity {
	@SuppressWarnings("unchecked")
	@Override
	public final void onCreate(Bundle state) {
		super.onCreate(state);
		// Restores the run before any view exists, so the refreshList at the end of onCreate
		// already shows the right enabled states. The cast assumes attempted is a LinkedHashSet,
		// which keeps the saved insertion order.
		if (state != null) {
			requestState.running = state.getBoolean("running");
			requestState.inFlight = state.getString("inFlight");
			left = state.getBoolean("left");
			ArrayList<String> saved = state.getStringArrayList("attempted");
			if (saved != null) {
				((LinkedHashSet<String>) requestState.attempted).addAll(saved);
			}
		}
		setTitle(R.string.reader_permissions_title);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Converts 16 dp to pixels. For example, at density 2.0 the padding is 32 px on every
		// side.
		final int padding = (int)(getResources().getDisplayMetrics().density * 16f);
		root.setPadding(padding, padding, padding, padding);
		WindowInsetsHelper.setOnApplyWindowInsetsListener(root, new PaddingInsetsListener(padding));

		TextView title = new TextView(this);
		title.setText(R.string.reader_permissions_title);
		title.setTextSize(24);
		AccessibilityUtils.setAccessibilityHeading(title, true);
		root.addView(title);

		TextView hint = new TextView(this);
		hint.setText(R.string.reader_permissions_summary);
		root.addView(hint);
		// The legacy-import button is only added from Android Q upward, the same level at which
		// the constructor stops adding the storage permissions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			View importLegacy = UiStyles.createStyledButton(this, getString(R.string.storage_legacy_import_title));
			importLegacy.setOnClickListener(new PermissionClickListener(this, 0));
			root.addView(importLegacy);
		}

		statusText = new TextView(this);
		// A polite live region lets accessibility services announce each new status message
		// without interrupting current speech.
		statusText.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
		root.addView(statusText);

		startButton = UiStyles.createStyledButton(this, getString(R.string.reader_permissions_start));
		startButton.setOnClickListener(new PermissionClickListener(this, 1));
		root.addView(startButton);

		stopButton = UiStyles.createStyledButton(this, getString(R.string.reader_permissions_stop));
		stopButton.setOnClickListener(new PermissionClickListener(this, 2));
		root.addView(stopButton);

		ScrollView scroll = new ScrollView(this);
		permissionList = new LinearLayout(this);
		permissionList.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(permissionList);
		// Zero height with weight 1 makes the scroll view take whatever height is left below the
		// fixed controls.
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		com.ixlezo.accessimind.settings.UiCustomizationManager.applyToActivity(this);
		refreshList();
	}

	@Override
	public final void onResume() {
		super.onResume();
		resumed = true;
		SettingsPermission active = findPermission((String) requestState.inFlight);
		// left is set only when a request was in flight as the activity paused. For an in-flight
		// entry with a nonzero typeId, coming back here counts as its result, because a settings
		// screen may not report a useful result code.
		boolean settingsChanged = left && active != null && active.typeId != 0;
		if (settingsChanged) {
			onPermissionResult();
		} else {
			refreshList();
		}
		scheduleNext();
	}

	@Override
	public final void onPause() {
		resumed = false;
		// Dropping the pending task keeps the next request from launching while the activity is
		// not in front. scheduleNext posts it again on resume.
		handler.removeCallbacks(nextRequestTask);
		if (requestState.inFlight != null) {
			left = true;
		}
		super.onPause();
	}

	@Override
	public final void onDestroy() {
		handler.removeCallbacks(nextRequestTask);
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("running", requestState.running);
		outState.putString("inFlight", (String) requestState.inFlight);
		outState.putBoolean("left", left);
		// A Bundle can only hold an ArrayList of strings, so the set is copied into one in its
		// iteration order.
		outState.putStringArrayList("attempted", new ArrayList<>((LinkedHashSet<String>) requestState.attempted));
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The code is derived from the entry that is currently inFlight. When nothing is in
		// flight, findPermission returns null and the expected code is -1, so no result matches.
		if (requestCode == requestCodeFor(findPermission((String) requestState.inFlight))) {
			onPermissionResult();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCodeFor(findPermission((String) requestState.inFlight))) {
			onPermissionResult();
		}
	}

	@SuppressWarnings("unchecked")
	public final void processQueue() {
		// Requests are launched only while the activity is in the foreground and alive.
		if (!resumed || isFinishing() || isDestroyed()) {
			return;
		}
		ArrayList<String> requested = new ArrayList<>();
		for (SettingsPermission permission : queue) {
			requested.add(permission.name);
		}
		Set<String> attempted = (LinkedHashSet<String>) requestState.attempted;
		String nextName = null;
		// The attempted set keeps a denied entry from being asked for again in the same run. Once
		// every missing entry has been tried, running turns off and the run ends.
		if (requestState.running && requestState.inFlight == null) {
			// Reserve the first permission that was not tried yet and is still missing
			for (String name : requested) {
				if (!attempted.contains(name) && !isGranted(findPermission(name))) {
					nextName = name;
					break;
				}
			}
			if (nextName == null) {
				requestState.running = false;
			} else {
				attempted.add(nextName);
				requestState.inFlight = nextName;
			}
		}
		// With nothing new reserved, the remaining count is shown only when no request is still
		// pending. A pending request keeps its "requesting" message.
		if (nextName == null) {
			if (requestState.inFlight == null) {
				int missingCount = 0;
				for (SettingsPermission permission : queue) {
					if (!isGranted(permission)) {
						missingCount++;
					}
				}
				statusText.setText(missingCount == 0 ? getString(R.string.reader_permissions_complete) : getString(R.string.reader_permissions_remaining, missingCount));
			}
			refreshList();
			return;
		}
		SettingsPermission requestTarget = findPermission(nextName);
		requestPermission(requestTarget, false);
	}

	public final void onPermissionResult() {
		// Returns early when nothing is in flight, so a late or duplicate callback does not change
		// the status twice.
		String resolvedPermission = (String) requestState.inFlight;
		if (resolvedPermission == null) {
			return;
		}
		requestState.inFlight = null;
		left = false;
		SettingsPermission target = findPermission(resolvedPermission);
		// requestCode holds the entry's label string resource, which is inserted into the allowed
		// or denied message.
		statusText.setText(getString(isGranted(target) ? R.string.reader_permissions_allowed_result : R.string.reader_permissions_denied_result, getString(target.requestCode)));
		refreshList();
		scheduleNext();
	}

	public final SettingsPermission findPermission(String permissionName) {
		for (SettingsPermission permission : queue) {
			// Comparing with a null name never matches, so a null argument returns null.
			if (permission.name.equals(permissionName)) {
				return permission;
			}
		}
		return null;
	}

	public final boolean isGranted(SettingsPermission permission) {
		// Entries with an alias are runtime permissions. All other entries are checked by the type
		// ordinal, and an unknown ordinal counts as not granted.
		if (permission.alias != null) {
			return checkSelfPermission(permission.alias) == PackageManager.PERMISSION_GRANTED;
		}
		NotificationManager notificationManager = getSystemService(NotificationManager.class);
		switch (EnumHelper.ordinal(permission.typeId)) {
			case 0:
				return PermissionChecks.isComponentEnabled(this, "enabled_accessibility_services", new ComponentName(this, "com.ixlezo.accessimind.AccessiMindAccessibilityService"));
			case 1:
				return notificationManager != null && notificationManager.areNotificationsEnabled();
			case 2:
				return Settings.canDrawOverlays(this);
			case 3:
				PowerManager powerManager = getSystemService(PowerManager.class);
				return powerManager != null && powerManager.isIgnoringBatteryOptimizations(getPackageName());
			case 4:
				return PermissionChecks.isComponentEnabled(this, "enabled_notification_listeners", new ComponentName(this, "com.ixlezo.accessimind.NotificationListener"));
			case 5:
				return Settings.System.canWrite(this);
			case 6:
				return notificationManager != null && notificationManager.isNotificationPolicyAccessGranted();
			default:
				return false;
		}
	}

	/**
	 * When intentFailed is set, the entry was already asked for once (the flag stored in
	 * SharedPreferences), and the system would show no rationale, the dialog is skipped. The
	 * app-details settings screen opens instead. Otherwise the asked-once flag is recorded before
	 * the dialog is shown.
	 */
	public final void requestPermission(SettingsPermission permission, boolean intentFailed) {
		left = false;
		statusText.setText(getString(R.string.reader_permissions_requesting, getString(permission.requestCode)));
		refreshList();
		try {
			if (permission.alias != null) {
				SharedPreferences requests = getSharedPreferences("reader.permission.requests", MODE_PRIVATE);
				if (intentFailed && requests.getBoolean(permission.name, false) && !shouldShowRequestPermissionRationale(permission.alias)) {
					startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())), requestCodeFor(permission));
				} else {
					requests.edit().putBoolean(permission.name, true).apply();
					requestPermissions(new String[]{permission.alias}, requestCodeFor(permission));
				}
			} else {
				startActivityForResult(PermissionChecks.buildIntent(this, permission), requestCodeFor(permission));
			}
		} catch (ActivityNotFoundException | SecurityException error) {
			statusText.setText(getString(R.string.reader_permissions_unavailable, getString(permission.requestCode)));
			if (permission.name != null && permission.name.equals(requestState.inFlight)) {
				requestState.inFlight = null;
				refreshList();
				scheduleNext();
			}
		}
	}

	public final void scheduleNext() {
		// This posts only when a run is active, the activity is resumed and no request is pending.
		// Removing before posting keeps at most one copy of nextRequestTask queued.
		if (!resumed || !requestState.running || requestState.inFlight != null) {
			return;
		}
		handler.removeCallbacks(nextRequestTask);
		handler.post(nextRequestTask);
	}

	@SuppressWarnings("deprecation")
	public final void refreshList() {
		permissionList.removeAllViews();
		int missingCount = 0;
		for (SettingsPermission permission : queue) {
			boolean granted = isGranted(permission);
			if (!granted) {
				missingCount++;
			}
			View button = UiStyles.createStyledButton(this, getString(permission.requestCode) + ": " + getString(granted ? R.string.reader_permissions_granted : R.string.reader_permissions_missing) + ". " + getString(permission.resultCode));
			// Single-entry buttons are disabled during a run or while a request is pending, so
			// only one request can be open at a time.
			button.setEnabled(!granted && requestState.inFlight == null && !requestState.running);
			button.setOnClickListener(new VoiceModeButtonClickListener(this, permission, 0));
			permissionList.addView(button);
		}
		startButton.setEnabled(requestState.inFlight == null && !requestState.running && missingCount > 0);
		stopButton.setVisibility(requestState.running ? View.VISIBLE : View.GONE);
		// An existing message, such as a granted or denied result, is kept. The count is only
		// written when the status is empty and idle.
		if (requestState.inFlight == null && statusText.getText().length() == 0) {
			statusText.setText(missingCount == 0 ? getString(R.string.reader_permissions_complete) : getString(R.string.reader_permissions_count, missingCount));
		}
	}

	public final int requestCodeFor(SettingsPermission permission) {
		// Codes are 907 plus the entry's index. For example, the first entry gets 907 and the
		// third gets 909. Because entries depend on the SDK level, the same permission can get a
		// different code on different devices.
		return permission == null ? -1 : BASE_REQUEST_CODE + queue.indexOf(permission);
	}

	public final ArrayList<SettingsPermission> queue = new ArrayList<>();
	/**
	 * The handler is bound to the main looper, so the posted task runs on the UI thread.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final PermissionRequestState requestState = new PermissionRequestState(3);
	public TextView statusText;
	public MaterialButton startButton;
	public MaterialButton stopButton;
	public LinearLayout permissionList;
	/**
	 * left is true while the user is away from the activity with a request still in flight.
	 */
	public boolean left;
	public boolean resumed;

	/**
	 * Field initializers run before this body, so queue exists here. The order of the entries sets
	 * both the order of a run and their request codes.
	 */
	public PermissionsActivity() {
		queue.add(new SettingsPermission(1, R.string.reader_permission_accessibility, R.string.reader_permission_accessibility_purpose));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			queue.add(new SettingsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.reader_permission_files, R.string.reader_permission_files_purpose));
			queue.add(new SettingsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.reader_permission_file_write, R.string.reader_permission_files_purpose));
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			queue.add(new SettingsPermission(Manifest.permission.POST_NOTIFICATIONS, R.string.reader_permission_notifications, R.string.reader_permission_notifications_purpose));
		} else {
			queue.add(new SettingsPermission(2, R.string.reader_permission_notification_settings, R.string.reader_permission_notifications_purpose));
		}
		queue.add(new SettingsPermission(3, R.string.reader_permission_overlay, R.string.reader_permission_overlay_purpose));
		queue.add(new SettingsPermission(4, R.string.reader_permission_battery, R.string.reader_permission_battery_purpose));
		queue.add(new SettingsPermission(Manifest.permission.READ_PHONE_STATE, R.string.reader_permission_phone, R.string.reader_permission_phone_purpose));
		queue.add(new SettingsPermission(Manifest.permission.ANSWER_PHONE_CALLS, R.string.reader_permission_answer, R.string.reader_permission_answer_purpose));
		queue.add(new SettingsPermission(Manifest.permission.RECORD_AUDIO, R.string.reader_permission_microphone, R.string.reader_permission_microphone_purpose));
		queue.add(new SettingsPermission(Manifest.permission.CAMERA, R.string.reader_permission_camera, R.string.reader_permission_camera_purpose));
		queue.add(new SettingsPermission(Manifest.permission.READ_CONTACTS, R.string.reader_permission_contacts, R.string.reader_permission_contacts_purpose));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			queue.add(new SettingsPermission(Manifest.permission.BLUETOOTH_CONNECT, R.string.reader_permission_bluetooth, R.string.reader_permission_bluetooth_purpose));
			queue.add(new SettingsPermission(Manifest.permission.BLUETOOTH_SCAN, R.string.reader_permission_bluetooth_scan, R.string.reader_permission_bluetooth_purpose));
		}
		queue.add(new SettingsPermission(5, R.string.reader_permission_listener, R.string.reader_permission_listener_purpose));
		queue.add(new SettingsPermission(6, R.string.reader_permission_system_settings, R.string.reader_permission_system_settings_purpose));
		queue.add(new SettingsPermission(7, R.string.reader_permission_dnd, R.string.reader_permission_dnd_purpose));
	}
	/**
	 * This task is posted by scheduleNext and removed in onPause and onDestroy.
	 */
	public final TaskRunnable3 nextRequestTask = new TaskRunnable3(10, this);

	static final int BASE_REQUEST_CODE = 907;
}
