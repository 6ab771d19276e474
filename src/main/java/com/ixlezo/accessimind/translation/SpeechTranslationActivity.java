/*
 * Builds the speech translation screen in code as a scrolling column of labelled spinners bound to
 * the default SharedPreferences, buttons that start or stop SpeechTranslationService, and live
 * status and result text. Each choice spinner writes its value straight to preferences and calls
 * refreshInputs, which shows microphone rows or file rows based on the input kind and provider.
 * While resumed, the activity observes the service and listens for audio device changes. changed()
 * reads the running flag, status key and result from the service's static accessors and copies
 * them into the views. Starting always goes through requestStart, which checks live-target support
 * and microphone permission and may defer the start until the permission result arrives.
 */
package com.ixlezo.accessimind.translation;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimind.settings.SettingsPreservationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import unnamed.AccessibilityHelper;

public final class SpeechTranslationActivity extends Activity
		implements SpeechTranslationService.Observer {

	/**
	 * Boolean intent extra; when set on a fresh launch with no saved state, translation starts on
	 * the first onResume.
	 */
	public static final String EXTRA_START = "start_translation";
	private static final int PERMISSION_REQUEST = 11425;
	private static final int FILE_REQUEST = 11424;

	/**
	 * Rows added to the advanced panel after the outputRow snapshot: the microphone source and
	 * device labels and spinners. They are visible only for microphone input with a non-Google
	 * provider.
	 */
	private final List<View> microphoneRows = new ArrayList<>();
	/**
	 * The choose-file button and file status text in root. They are shown only when the input kind
	 * is not microphone.
	 */
	private final List<View> fileRows = new ArrayList<>();
	/**
	 * Registered in onResume and unregistered in onPause; it rebuilds the device spinner whenever
	 * an input device is added or removed.
	 */
	private final AudioDeviceCallback devices = new AudioDeviceCallback() {
		@Override public void onAudioDevicesAdded(AudioDeviceInfo[] added) {
			refreshDevices();
		}

		@Override public void onAudioDevicesRemoved(AudioDeviceInfo[] removed) {
			refreshDevices();
		}
	};
	/**
	 * Every choice spinner plus the choose-file and API test buttons; changed() disables all of
	 * them while the service is running.
	 */
	private final List<View> settings = new ArrayList<>();

	private TextView permissionStatus;
	private TextView fileStatus;
	private TextView providerHelp;
	private Spinner deviceSpinner;
	private Button permission;
	private Button start;
	private Button stop;
	private TextView status;
	private TextView result;
	private AudioManager audioManager;
	private boolean advancedExpanded;
	/**
	 * Set when a start had to wait for the microphone permission; onRequestPermissionsResult
	 * resumes the start if it is granted. Stop and API test clear it.
	 */
	private boolean pendingStart;
	/**
	 * True while the system permission dialog is outstanding; it is saved across recreation so the
	 * permission button stays disabled.
	 */
	private boolean pendingPermission;
	private boolean startOnResume;
	private String[] languageNames;
	private String[] languageValues;
	/**
	 * Key of the last status seen, so each completion is announced once rather than on every
	 * changed() callback.
	 */
	private String lastAnnouncedStatus = "";

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setTitle(RHelper.getString(this, "speech_translation_title"));

		ScrollView scroll = new ScrollView(this);
		scroll.setBackgroundColor(0xFF0F172A);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// 16dp converted to pixels; for example, density 2.0 gives 32px.
		int pad = Math.round(16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		scroll.addView(root);
		setContentView(scroll);
		// On API 30 and up, padding comes from the system bar and cutout insets; older versions
		// rely on fitsSystemWindows instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			scroll.setOnApplyWindowInsetsListener((view, insets) -> {
				Insets bars = insets.getInsets(
						WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
				view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
				return insets;
			});
		} else {
			scroll.setFitsSystemWindows(true);
		}

		TextView title = text(root, "speech_translation_title");
		title.setTextSize(22);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(0xFFF8FAFC);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			AccessibilityHelper.markHeading(title);
		}
		// Built here but added to root only near the end, below the start, stop and toggle
		// controls, so its place in the layout differs from its creation order.
		LinearLayout advanced = new LinearLayout(this);
		advanced.setOrientation(LinearLayout.VERTICAL);
		providerHelp = text(advanced, "speech_translation_intro");
		providerHelp.setTextColor(0xFF94A3B8);
		providerHelp.setPadding(0, pad / 2, 0, pad);

		// Stored under PROVIDER and defaults to GPT Live; requestStart and refreshInputs read the
		// same key with the same default.
		choice(advanced, "translation_service_title", SpeechTranslationPolicy.PROVIDER,
				new String[] {"Google", "GPT Live"}, new String[] {
				SpeechTranslationPolicy.GOOGLE,
				SpeechTranslationPolicy.GPT_LIVE}, SpeechTranslationPolicy.GPT_LIVE);

		choice(root, "translation_input_kind", "pref_speech_translation_input_kind_v1",
				new String[] {RHelper.getString(this, "translation_input_file"),
						RHelper.getString(this, "translation_input_microphone")},
				new String[] {"file", "microphone"},
				"microphone");
		permission = button(root, "translation_permission_action",
				this::requestMicrophonePermission);
		permissionStatus = text(root, "translation_permission_missing");
		permissionStatus.setTextColor(0xFF38BDF8);
		// Restores an outstanding permission request so a recreated activity does not re-enable
		// the button while the dialog is still showing.
		pendingPermission = state != null && state.getBoolean("microphone_permission_pending");
		permission.setEnabled(!pendingPermission);
		refreshPermission();
		// Child-count snapshot that lets the loop below collect exactly the microphone source and
		// device rows.
		int outputRow = advanced.getChildCount();

		ArrayList<String> sources = new ArrayList<>(Arrays.asList(
				RHelper.getString(this, "translation_mic_standard"),
				RHelper.getString(this, "translation_mic_camera"),
				RHelper.getString(this, "translation_mic_communication"),
				RHelper.getString(this, "translation_mic_recognition")));
		ArrayList<String> sourceValues = new ArrayList<>(Arrays.asList(
				"standard", "camera", "communication", "recognition"));
		// The unprocessed source is offered only when TranslationInputPolicy.unprocessed allows
		// it; labels and values grow together so their indexes stay aligned.
		if (TranslationInputPolicy.unprocessed(this)) {
			sources.add(RHelper.getString(this, "translation_mic_unprocessed"));
			sourceValues.add("unprocessed");
		}
		choice(advanced, "translation_mic_source", "pref_speech_translation_capture_source_v1",
				sources.toArray(new String[0]), sourceValues.toArray(new String[0]),
				"communication");
		// Starts with only the "auto" entry; refreshDevices below replaces its adapter with the
		// current input devices.
		deviceSpinner = choice(advanced, "translation_mic_device", "pref_speech_translation_capture_device_v1",
				new String[] {RHelper.getString(this, "translation_mic_default")},
				new String[] {"auto"}, "auto");
		for (int i = outputRow; i < advanced.getChildCount(); i++) {
			microphoneRows.add(advanced.getChildAt(i));
		}

		// Marks where the file-only rows begin in root.
		int fileStart = root.getChildCount();
		settings.add(button(root, "translation_choose_file", () -> {
			try {
				// Opens the system document picker for audio and requests persistable read access
				// so the stored URI can be read later; the pick arrives in onActivityResult.
				startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("audio/*")
						.addCategory(Intent.CATEGORY_OPENABLE)
						.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION), FILE_REQUEST);
			} catch (ActivityNotFoundException error) {
				status.setText(RHelper.getString(this, "translation_input_error"));
			}
		}));
		fileStatus = text(root, "translation_file_none");
		fileStatus.setTextColor(0xFF94A3B8);
		for (int i = fileStart; i < root.getChildCount(); i++) fileRows.add(root.getChildAt(i));

		// Sends the API_TEST action to the service through launch and cancels any deferred start.
		settings.add(button(advanced, "translation_api_test", () -> {
			pendingStart = false;
			launch("accessimind.speech.translation.API_TEST");
		}));
		audioManager = getSystemService(AudioManager.class);
		refreshDevices();

		languageNames = RHelper.getStringArray(this, "pref_translation_source_language_entries");
		languageValues = RHelper.getStringArray(this, "pref_translation_source_language_values");
		choice(root, "title_pref_translation_source_language", SpeechTranslationPolicy.SOURCE,
				languageNames, languageValues, "auto");
		// The target list reuses the source labels but renames the "auto" entry, because
		// requestStart resolves an "auto" target to the device locale.
		int autoIndex = Arrays.asList(languageValues).indexOf("auto");
		String[] targetNames = languageNames.clone();
		if (autoIndex >= 0) {
			targetNames[autoIndex] = RHelper.getString(this, "speech_translation_application_language");
		}
		choice(root, "title_pref_translation_target_language", SpeechTranslationPolicy.TARGET,
				targetNames, languageValues, "auto");

		TextView resultLabel = text(root, "speech_translation_result");
		resultLabel.setTextColor(0xFF38BDF8);
		resultLabel.setPadding(0, pad, 0, pad / 4);
		status = new TextView(this);
		// Initial text comes from the service's static state, so reopening the screen during a
		// session shows its progress.
		status.setText(RHelper.getString(this, SpeechTranslationService.status()));
		status.setTextColor(0xFFF8FAFC);
		status.setTextSize(16);
		root.addView(status);
		result = new TextView(this);
		result.setText(SpeechTranslationService.result());
		result.setTextColor(0xFF38BDF8);
		result.setTextSize(18);
		result.setTypeface(Typeface.DEFAULT_BOLD);
		result.setTextIsSelectable(true);
		result.setPadding(0, pad / 4, 0, pad);
		root.addView(result);

		start = button(root, "speech_translation_start", this::requestStart);
		stop = button(root, "speech_translation_stop", () -> {
			pendingStart = false;
			stopService(new Intent(this, SpeechTranslationService.class));
			changed();
		});
		CheckBox advancedToggle = new CheckBox(this);
		advancedToggle.setText(RHelper.getString(this, "title_pref_advanced_settings"));
		advancedToggle.setTextColor(0xFFF8FAFC);
		advancedToggle.setMinHeight(Math.round(48 * getResources().getDisplayMetrics().density));
		// The advanced panel is collapsed unless saved state says otherwise.
		advancedExpanded = state != null && state.getBoolean("advanced_expanded");
		advancedToggle.setChecked(advancedExpanded);
		advanced.setVisibility(advancedExpanded ? View.VISIBLE : View.GONE);
		advancedToggle.setOnCheckedChangeListener((view, checked) -> {
			advancedExpanded = checked;
			advanced.setVisibility(checked ? View.VISIBLE : View.GONE);
		});
		root.addView(advancedToggle);
		root.addView(advanced);
		button(root, "speech_translation_close", this::finish);

		// Auto-start happens only on first creation, not after recreation, and waits for onResume
		// so that observer registration and the refreshes run first.
		if (state == null && getIntent().getBooleanExtra(EXTRA_START, false)) startOnResume = true;
		changed();
		SettingsNavigationHelper.attachDetailNavigationAndHeadings(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with observe(this, false) in onPause, so callbacks arrive only while the screen
		// is in the foreground.
		SpeechTranslationService.observe(this, true);
		if (audioManager != null) {
			audioManager.registerAudioDeviceCallback(devices, null);
		}
		refreshPermission();
		refreshInputs();
		changed();
		// Consumed once, so later resumes do not start again.
		if (startOnResume) {
			startOnResume = false;
			requestStart();
		}
	}

	@Override public void onPause() {
		super.onPause();
		SpeechTranslationService.observe(this, false);
		if (audioManager != null) {
			audioManager.unregisterAudioDeviceCallback(devices);
		}
	}

	/**
	 * Observer callback that may arrive off the UI thread, so all view work is posted with
	 * runOnUiThread.
	 */
	@Override public void changed() {
		runOnUiThread(() -> {
			boolean active = SpeechTranslationService.running();
			String statusKey = SpeechTranslationService.status();
			String statusMessage = RHelper.getString(this, statusKey);
			status.setText(statusMessage);
			String resultMessage = SpeechTranslationService.result();
			result.setText(resultMessage);
			// Announces only on a key change and only for test pass, test failed and file
			// complete. For example, the key "translation_file_complete" with result " Hola "
			// announces the status text followed by ": Hola".
			if (!statusKey.equals(lastAnnouncedStatus)) {
				lastAnnouncedStatus = statusKey;
				if ("translation_test_pass".equals(statusKey)
						|| "translation_test_failed".equals(statusKey)
						|| "translation_file_complete".equals(statusKey)) {
					String suffix = resultMessage == null || resultMessage.trim().isEmpty()
							? "" : ": " + resultMessage.trim();
					status.announceForAccessibility(statusMessage + suffix);
				}
			}
			// Start and stop are mutually exclusive, and the disabled one is dimmed to half alpha.
			start.setEnabled(!active);
			start.setAlpha(active ? 0.5f : 1f);
			stop.setEnabled(active);
			stop.setAlpha(active ? 1f : 0.5f);
			for (View view : settings) view.setEnabled(!active);
		});
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, cancelled picks and results without a URI.
		if (requestCode != FILE_REQUEST || resultCode != RESULT_OK || data == null
				|| data.getData() == null) return;
		Uri uri = data.getData();
		try {
			// Any failure to persist the grant is ignored, and the URI is still saved.
			getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} catch (Exception ignored) {
		}
		SettingsPreservationManager.getDefaultPrefs(this).edit()
				.putString("pref_speech_translation_file_uri_v1", uri.toString()).apply();
		// Shows only the last path segment of the URI rather than the full string.
		fileStatus.setText(RHelper.getString(this, "translation_file_selected") + ": "
				+ uri.getLastPathSegment());
	}

	@Override public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putBoolean("advanced_expanded", advancedExpanded);
		state.putBoolean("microphone_permission_pending", pendingPermission);
	}

	@Override public void onRequestPermissionsResult(int code, String[] permissions, int[] grants) {
		super.onRequestPermissionsResult(code, permissions, grants);
		// Handles every request code alike: it re-enables the button and resumes a deferred start
		// only when the first grant succeeded.
		pendingPermission = false;
		permission.setEnabled(true);
		refreshPermission();
		if (grants.length > 0 && grants[0] == PackageManager.PERMISSION_GRANTED && pendingStart) {
			pendingStart = false;
			requestStart();
		}
	}

	/**
	 * Creates a full-width button with 12dp padding and a rounded background, appends it to parent
	 * and runs action on each click.
	 */
	private Button button(LinearLayout parent, String key, Runnable action) {
		Button button = new Button(this);
		button.setText(RHelper.getString(this, key));
		button.setTextColor(Color.WHITE);
		int pad = Math.round(12 * getResources().getDisplayMetrics().density);
		button.setPadding(pad, pad, pad, pad);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, pad / 2, 0, pad / 2);
		button.setLayoutParams(params);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xFF2563EB);
		background.setCornerRadius(pad);
		button.setBackground(background);
		button.setOnClickListener(view -> action.run());
		parent.addView(button);
		return button;
	}

	/**
	 * Adds a label linked to the spinner through setLabelFor, then selects the stored value or
	 * fallback. For example, a stored "camera" among the microphone sources selects index 1; a
	 * value that is not found leaves the default position.
	 */
	private Spinner choice(LinearLayout parent, String key, String preference, String[] labels,
			String[] values, String fallback) {
		TextView label = text(parent, key);
		label.setTextColor(0xFF38BDF8);
		Spinner spinner = new Spinner(this);
		spinner.setId(View.generateViewId());
		label.setLabelFor(spinner.getId());
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, labels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		SharedPreferences preferences = SettingsPreservationManager.getDefaultPrefs(this);
		String selected = preferences.getString(preference, fallback);
		int position = Arrays.asList(values).indexOf(selected);
		if (position >= 0) spinner.setSelection(position);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each selection stores the matching value, not the label, and refreshes row
				// visibility.
				if (position >= 0 && position < values.length) {
					preferences.edit().putString(preference, values[position]).apply();
					refreshInputs();
				}
			}

			@Override public void onNothingSelected(AdapterView<?> parent) {}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int pad = Math.round(8 * getResources().getDisplayMetrics().density);
		params.setMargins(0, pad / 2, 0, pad);
		spinner.setLayoutParams(params);
		parent.addView(spinner);
		// Every spinner joins settings, so it is disabled while a session runs.
		settings.add(spinner);
		return spinner;
	}

	private TextView text(LinearLayout parent, String key) {
		TextView view = new TextView(this);
		view.setText(RHelper.getString(this, key));
		view.setTextSize(16);
		view.setTextColor(0xFFF1F5F9);
		parent.addView(view);
		return view;
	}

	/**
	 * The STOP action leaves voice interaction mode and stops the service; any other action starts
	 * the service in the foreground with that action. Either way the UI is then refreshed.
	 */
	private void launch(String action) {
		if ("accessimind.speech.translation.STOP".equals(action)) {
			GoogleVoiceRecognizer.exitVoiceInteractionMode();
			stopService(new Intent(this, SpeechTranslationService.class));
		} else {
			startForegroundService(new Intent(this, SpeechTranslationService.class).setAction(action));
		}
		changed();
	}

	/**
	 * Runs three checks in order: live target support, then microphone permission, then the actual
	 * start.
	 */
	public void requestStart() {
		SharedPreferences preferences = SettingsPreservationManager.getDefaultPrefs(this);
		// Resolves the target to a bare language code; with "auto" and a device locale of "de-DE",
		// this gives "de".
		String target = SpeechTranslationPolicy.language(
				preferences.getString(SpeechTranslationPolicy.TARGET, "auto"),
				Locale.getDefault().toLanguageTag());
		String provider = preferences.getString(SpeechTranslationPolicy.PROVIDER,
				SpeechTranslationPolicy.GPT_LIVE);
		// Non-Google providers accept only targets from supportsLiveTarget; for example, target
		// "tr" with GPT Live shows the dialog and does not start.
		if (!SpeechTranslationPolicy.GOOGLE.equals(provider)
				&& !SpeechTranslationPolicy.supportsLiveTarget(target)) {
			new AlertDialog.Builder(this)
					.setMessage(RHelper.getString(this, "translation_live_target_unsupported"))
					.setPositiveButton(android.R.string.ok, null)
					.show();
			return;
		}
		// Only microphone input needs RECORD_AUDIO; file input starts without it.
		if ("microphone".equals(preferences.getString("pref_speech_translation_input_kind_v1",
				"microphone")) && checkSelfPermission(
				Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			pendingStart = true;
			requestMicrophonePermission();
			return;
		}
		GoogleVoiceRecognizer.enterVoiceInteractionMode(false);
		launch("accessimind.speech.translation.START");
	}

	/**
	 * Disables the button while the system dialog is pending; if permission is already granted,
	 * only the status text is refreshed.
	 */
	public void requestMicrophonePermission() {
		if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			pendingPermission = true;
			permission.setEnabled(false);
			requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST);
		} else refreshPermission();
	}

	private void refreshPermission() {
		boolean granted = checkSelfPermission(Manifest.permission.RECORD_AUDIO)
				== PackageManager.PERMISSION_GRANTED;
		permissionStatus.setText(RHelper.getString(this, granted
				? "translation_permission_granted" : "translation_permission_missing"));
		// refreshInputs later sets this visibility again, taking the input kind into account.
		permission.setVisibility(granted ? View.GONE : View.VISIBLE);
	}

	public void refreshInputs() {
		// Returns early if the views are not built yet.
		if (permission == null) return;
		boolean google = SpeechTranslationPolicy.GOOGLE.equals(SettingsPreservationManager.getDefaultPrefs(this)
				.getString(SpeechTranslationPolicy.PROVIDER, SpeechTranslationPolicy.GPT_LIVE));
		providerHelp.setText(RHelper.getString(this,
				google ? "translation_google_microphone_only" : "speech_translation_intro"));
		boolean microphone = "microphone".equals(
				SettingsPreservationManager.getDefaultPrefs(this)
						.getString("pref_speech_translation_input_kind_v1", "microphone"));
		// The Google provider hides the microphone source and device rows even for microphone
		// input and switches providerHelp to its microphone-only note.
		for (View row : microphoneRows) row.setVisibility(microphone && !google ? View.VISIBLE : View.GONE);
		for (View row : fileRows) row.setVisibility(microphone ? View.GONE : View.VISIBLE);
		// Overrides refreshPermission: the button shows only for microphone input without the
		// permission.
		permission.setVisibility(microphone && checkSelfPermission(
				Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
				? View.VISIBLE : View.GONE);
	}

	public void refreshDevices() {
		// Guards callbacks that may run before the spinner or audio manager exist.
		if (deviceSpinner == null || audioManager == null) return;
		ArrayList<String> labels = new ArrayList<>();
		ArrayList<String> values = new ArrayList<>();
		labels.add(RHelper.getString(this, "translation_mic_default"));
		values.add("auto");
		// Keeps "auto" first, then adds each source device whose type
		// TranslationInputPolicy.microphoneType accepts, labelled as "name (id)" with its value
		// from TranslationInputPolicy.identity.
		for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
			int type = device.getType();
			if (device.isSource() && TranslationInputPolicy.microphoneType(type)) {
				labels.add(device.getProductName().toString() + " (" + device.getId() + ")");
				values.add(TranslationInputPolicy.identity(device));
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		deviceSpinner.setAdapter(adapter);
		SharedPreferences preferences = SettingsPreservationManager.getDefaultPrefs(this);
		int selected = values.indexOf(preferences.getString(
				"pref_speech_translation_capture_device_v1", "auto"));
		if (selected >= 0) deviceSpinner.setSelection(selected);
		deviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0 && position < values.size()) {
					preferences.edit().putString("pref_speech_translation_capture_device_v1",
							values.get(position)).apply();
					refreshInputs();
				}
			}

			@Override public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
}
