/*
 * Handles change and click events for keyboard settings preferences, with action choosing the
 * click behavior. onPreferenceChange stores a voice recognition language, either through the
 * speech service holder when one is set or directly in default shared preferences. It refreshes
 * the voice summaries only when storing succeeds. onPreferenceClick opens related screens, the
 * system input method picker, a test typing dialog or a feedback email chooser, or starts a speech
 * model download in a coroutine. The language paths throw when the fragment's preferences field is
 * unset.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.google.android.accessibility.accessimind.keyboard.settings.SettingsFragment;
import com.google.android.accessibility.accessimind.keyboard.settings.UserDictionaryActivity;
import com.ixlezo.accessimind.voice.SpeechRecognitionPreferences;
import com.ixlezo.accessimindreader.R;

import java.io.File;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class SettingsPreferenceActions implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	/**
	 * Selects the click behavior; onPreferenceChange does not read it.
	 */
	public final int action;
	public final SettingsFragment fragment;

	public SettingsPreferenceActions(SettingsFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object obj) {
		SettingsFragment fragment = this.fragment;
		// A new value that is not a String falls back to the currently selected language, so the
		// call saves that language again.
		String str2 = obj instanceof String ? (String) obj : null;
		if (str2 == null) {
			KeyboardPrefs preferences = fragment.preferences;
			if (preferences == null) {
				// This Kotlin intrinsic always throws UninitializedPropertyAccessException, so the
				// following throw is never reached.
				Intrinsics.throwUninitializedPropertyAccessException("preferences");
				throw null;
			}
			Context context = preferences.context;
			SpeechServiceProvider speechRecognizerHolder = TypeUtils2.preferenceHolder;
			// Reads the language from the speech holder when one is present; otherwise it reads
			// pref_voice_language, which defaults to "system".
			str2 = speechRecognizerHolder != null ? SpeechRecognitionPreferences.selectedLanguage(speechRecognizerHolder.preferences) : PreferenceManager.getDefaultSharedPreferences(context).getString("pref_voice_language", "system");
		}
		KeyboardPrefs preferences2 = fragment.preferences;
		if (preferences2 == null) {
			Intrinsics.throwUninitializedPropertyAccessException("preferences");
			throw null;
		}
		Context context2 = preferences2.context;
		SpeechServiceProvider speechRecognizerHolder2 = TypeUtils2.preferenceHolder;
		boolean language;
		// With a holder, success means setLanguage did not throw IllegalStateException; without
		// one, success is the result of the synchronous commit.
		if (speechRecognizerHolder2 != null) {
			language = false;
			try {
				SpeechRecognitionPreferences.setLanguage(speechRecognizerHolder2.preferences, str2);
				language = true;
			} catch (IllegalStateException e) {
				// The recognizer rejected the language; report failure.
			}
		} else {
			language = PreferenceManager.getDefaultSharedPreferences(context2).edit().putString("pref_voice_language", str2).commit();
		}
		// Returning false tells the preference framework to reject the change, so the preference
		// keeps its old value and the summaries are not updated.
		if (language) {
			fragment.updateVoiceSummaries(str2);
		}
		return language;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		SettingsFragment fragment;
		InputMethodManager inputMethodManager;
		Context targetContext;
		// Action 4 has no case of its own and falls to default, which opens the general AI config
		// screen, as does any unlisted value.
		switch (this.action) {
			case 0:
				fragment = this.fragment;
				Context requireContext = fragment.requireContext();
				// The activity is addressed by class name inside this app's package, so a missing
				// activity surfaces as ActivityNotFoundException when it is started.
				Intent className = new Intent().setClassName(requireContext.getPackageName(), "com.ixlezo.accessimind.voice.VoiceCommandAndDictationActivity");
				try {
					fragment.startActivity(className);
					return true;
				} catch (ActivityNotFoundException e) {
					// The click is reported as handled even when the screen could not open.
					Toast.makeText(requireContext, R.string.keyboard_settings_unavailable, Toast.LENGTH_SHORT).show();
					return true;
				}
			case 1:
				fragment = this.fragment;
				try {
					fragment.startActivity(new Intent("android.settings.INPUT_METHOD_SETTINGS"));
					return true;
				} catch (ActivityNotFoundException e) {
					// Unlike action 0, a failure here returns false, so the click counts as
					// unhandled.
					Toast.makeText(fragment.requireActivity(), R.string.keyboard_settings_unavailable, Toast.LENGTH_SHORT).show();
					return false;
				}
			case 2:
				fragment = this.fragment;
				// getSystemService can return null; the click then shows a toast and is reported
				// as unhandled.
				inputMethodManager = fragment.requireContext().getSystemService(InputMethodManager.class);
				if (inputMethodManager == null) {
					Toast.makeText(fragment.requireActivity(), R.string.keyboard_settings_unavailable, Toast.LENGTH_SHORT).show();
					return false;
				}
				inputMethodManager.showInputMethodPicker();
				return true;
			case 3:
				fragment = this.fragment;
				// A dialog still kept in progressDialog is dismissed first, so only one test
				// dialog is open at a time.
				AlertDialog appDialog = fragment.progressDialog;
				if (appDialog != null) {
					appDialog.dismiss();
				}
				EditText editText = new EditText(fragment.requireContext());
				editText.setHint(fragment.getString(R.string.test_keyboard_hint));
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				editText.setMinLines(3);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.requireContext());
				alertDialogBuilder.setTitle(R.string.keyboard_test_title);
				alertDialogBuilder.setView(editText);
				// A null listener leaves the dialog's default behavior in place, which closes it
				// on OK.
				alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
				AlertDialog create = alertDialogBuilder.create();
				fragment.progressDialog = create;
				// fragment is assigned in several cases and so is not effectively final; the
				// lambda needs this final copy.
				final SettingsFragment owner = fragment;
				create.setOnDismissListener(dialog -> {
					// Forgets the test dialog once it is closed, unless a newer one replaced it.
					if (owner.progressDialog == create) {
						owner.progressDialog = null;
					}
				});
				create.show();
				// Focusing the field and forcing the soft input visible make the keyboard appear
				// as soon as the dialog shows; both branches return true.
				editText.requestFocus();
				Window window = create.getWindow();
				if (window != null) {
					window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					return true;
				}
				return true;
			case 5:
				fragment = this.fragment;
				KeyboardPrefs preferences = fragment.preferences;
				if (preferences == null) {
					Intrinsics.throwUninitializedPropertyAccessException("preferences");
					throw null;
				}
				Context context = preferences.context;
				SpeechServiceProvider speechRecognizerHolder = TypeUtils2.preferenceHolder;
				// Same language lookup as in onPreferenceChange.
				String selectedLanguage = speechRecognizerHolder != null ? SpeechRecognitionPreferences.selectedLanguage(speechRecognizerHolder.preferences) : PreferenceManager.getDefaultSharedPreferences(context).getString("pref_voice_language", "system");
				Context requireContext2 = fragment.requireContext();
				Handler handler = new Handler(Looper.getMainLooper());
				String modelCode = LocaleResolver.normalizeLanguage(selectedLanguage);
				// For example, when normalizeLanguage yields "tr" the folder name ends in -tr-0.3,
				// while any other code such as "en" ends in -en-0.15.
				String concat = StringUtils.concat("vosk-model-small-", modelCode, "-", modelCode.equals("tr") ? "0.3" : "0.15");
				modelCode = LocaleResolver.normalizeLanguage(selectedLanguage);
				// The download address repeats the same name pieces and adds a .zip suffix.
				String downloadUrl = StringJoiner2.join("https://alphacephei.com/vosk/models/vosk-model-small-", modelCode, "-", modelCode.equals("tr") ? "0.3" : "0.15", ".zip");
				// The model folder sits in the app's files directory under the folder name built
				// above.
				File file = new File(fragment.requireContext().getFilesDir(), concat);
				Log.d("SettingsFragment", "Voice language: ".concat(selectedLanguage));
				Log.d("SettingsFragment", "Model path: ".concat(concat));
				Log.d("SettingsFragment", "Model dir: " + file.getAbsolutePath());
				Log.d("SettingsFragment", "Download URL: ".concat(downloadUrl));
				Log.d("SettingsFragment", "Starting Vosk model download...");
				Toast.makeText(fragment.requireActivity(), R.string.pref_vosk_model_download_started, Toast.LENGTH_SHORT).show();
				// The download runs on the main dispatcher in a new scope. ModelDownloadCoroutine
				// receives the fragment, the folder name, the download address and the target
				// folder.
				CoroutineDispatcher coroutineDispatcher = Dispatchers.getMain();
				CoroutineContext context2 = coroutineDispatcher;
				// CoroutineScope adds a Job when the context has none.
				BuildersKt.launch(CoroutineScopeKt.CoroutineScope(context2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ModelDownloadCoroutine(fragment, concat, downloadUrl, file));
				return true;
			case 6:
				fragment = this.fragment;
				try {
					// Any exception, not only ActivityNotFoundException, is caught and shown as a
					// fixed toast, and the click still counts as handled.
					fragment.startActivity(new Intent(fragment.requireContext(), UserDictionaryActivity.class));
				} catch (Exception e2) {
					Toast.makeText(fragment.requireActivity(), "Sozluk yoneticisi acilamadi", Toast.LENGTH_SHORT).show();
				}
				return true;
			case 7:
				fragment = this.fragment;
				Intent intent = new Intent("android.intent.action.SENDTO");
				intent.setData(Uri.parse(""));
				// The subject and a short greeting body are prefilled, and the chooser lets the
				// user pick which app sends the message.
				intent.putExtra("android.intent.extra.SUBJECT", "Inclusive Keyboard - Geribildirim");
				intent.putExtra("android.intent.extra.TEXT", "Merhaba,\n\n");
				try {
					fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.pref_feedback_title)));
					return true;
				} catch (Exception e3) {
					Toast.makeText(fragment.requireActivity(), "E-posta uygulamasi bulunamadi", Toast.LENGTH_SHORT).show();
					return true;
				}
			case 8:
				fragment = this.fragment;
				targetContext = fragment.requireContext();
				fragment.startActivity(new Intent().setClassName(targetContext.getPackageName(), "com.ixlezo.accessimind.translation.SpeechTranslationActivity"));
				return true;
			default:
				fragment = this.fragment;
				targetContext = fragment.requireContext();
				fragment.startActivity(new Intent().setClassName(targetContext.getPackageName(), "com.ixlezo.accessimind.settings.AiGeneralConfigActivity"));
				return true;
		}
	}
}
