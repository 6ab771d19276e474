/*
 * Handles settings-screen preference actions for a SettingsFragment, with mode choosing what
 * matches does: open a keyboard test dialog, download a speech model, launch one of several
 * activities, show the input method picker, or open system keyboard settings. onPreferenceChange
 * stores a new voice language and refreshes the fragment's voice summaries only when the write
 * succeeds. The download action and onPreferenceChange both read the fragment's preferences field
 * and raise an uninitialized error if it is still null. Both also prefer the shared holder in
 * TypeUtils2, when it is set, over the default shared preferences.
 */
package unnamed;

import android.content.Intent;

import androidx.preference.Preference;

import com.google.android.accessibility.accessimind.keyboard.settings.SettingsFragment;
import com.ixlezo.accessimindreader.R;

public final class VoicePreferenceListener implements PreferenceChangeListener2, PreferenceFilter {

    /**
     * Mode 0, or any value outside 1 to 7, selects the test dialog branch.
     */
    public final int mode;

    public final SettingsFragment fragment;

    public VoicePreferenceListener(SettingsFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final boolean matches(Preference preference) {
        int mode = this.mode;
        SettingsFragment fragment = this.fragment;
        switch (mode) {
            default:
                // Only one test dialog is kept: any earlier one is dismissed before the new one
                // replaces it in fragment.dialog.
                AlertDialog2 oldDialog = fragment.dialog;
                if (oldDialog != null) {
                    oldDialog.dismiss();
                }
                android.widget.EditText editText = new android.widget.EditText(fragment.requireContext());
                editText.setHint(fragment.getString(R.string.test_keyboard_hint));
                editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                editText.setMinLines(3);
                AlertDialogBuilderBase builder = new AlertDialogBuilderBase(fragment.requireContext());
                builder.setTitle(R.string.keyboard_test_title);
                ((AlertParams) builder.params).view = editText;
                builder.setPositiveButton(android.R.string.ok, null);
                AlertDialog2 dialog = builder.create();
                fragment.dialog = dialog;
                // The dismiss listener is attached before show, so it is in place for any
                // dismissal.
                dialog.setOnDismissListener(new DismissCallback(fragment, dialog, 6));
                dialog.show();
                editText.requestFocus();
                android.view.Window window = dialog.getWindow();
                // getWindow can return null, so the input mode is set only when a window exists.
                if (window != null) {
                    window.setSoftInputMode(5);
                }
                return true;
            case 1:
                KeyboardPrefs preferences = fragment.preferences;
                if (preferences == null) {
                    ArrayUtils.throwUninitialized("preferences");
                    throw null;
                }
                android.content.Context context = preferences.context;
                Locator locator = TypeUtils2.preferenceHolder;
                // Uses the shared speech preferences when the holder is set; otherwise it reads
                // the voice language key from the default preferences and falls back to system.
                String string = locator != null ? com.ixlezo.accessimind.voice.SpeechRecognitionPreferences.selectedLanguage((android.content.SharedPreferences) locator.value) : PreferencesUtil.getDefaultPreferences(context).getString("pref_voice_language", "system");
                string.getClass();
                fragment.requireContext();
                new android.os.Handler(android.os.Looper.getMainLooper());
                String normalizeLanguage = LocaleResolver.normalizeLanguage(string);
                // The model name combines the normalized language with a version suffix: tr gets
                // 0.3 and every other language gets 0.15. The download address below is built the
                // same way, with a .zip ending.
                String str = "vosk-model-small-" + normalizeLanguage + "-" + (normalizeLanguage.equals("tr") ? "0.3" : "0.15");
                String normalizeLanguage2 = LocaleResolver.normalizeLanguage(string);
                String str2 = "https://alphacephei.com/vosk/models/vosk-model-small-" + normalizeLanguage2 + "-" + (normalizeLanguage2.equals("tr") ? "0.3" : "0.15") + ".zip";
                // The model directory has that name and sits under the app's files directory.
                java.io.File file = new java.io.File(fragment.requireContext().getFilesDir(), str);
                android.util.Log.d("SettingsFragment", "Voice language: ".concat(string));
                android.util.Log.d("SettingsFragment", "Model path: ".concat(str));
                android.util.Log.d("SettingsFragment", "Model dir: " + file.getAbsolutePath());
                android.util.Log.d("SettingsFragment", "Download URL: ".concat(str2));
                android.util.Log.d("SettingsFragment", "Starting Vosk model download...");
                android.widget.Toast.makeText(fragment.getToastContext(), R.string.pref_vosk_model_download_started, 0).show();
                DispatcherType dispType = DispatcherHolder.dispatcher;
                BackgroundContext ioContext = BackgroundDispatcher.instance;
                // Runs the download in a scope on the background context, adding a job if it has none
                ScopeLauncher.launch(new DispatcherScope(ioContext.getElement(ContextKeys.jobKey) == null ? ContextMerger.merge(ioContext, new ScopeJob()) : ioContext), new ModelDownloadCoroutine(fragment, str, str2, file, null));
                // Returns true as soon as the download is launched, before it finishes.
                return true;
            case 2:
                try {
                    // Any exception from launching the dictionary screen is caught and reported
                    // with a toast, and the branch still returns true.
                    fragment.startActivity(new android.content.Intent(fragment.requireContext(), com.google.android.accessibility.accessimind.keyboard.settings.UserDictionaryActivity.class));
                } catch (Exception e) {
                    android.widget.Toast.makeText(fragment.getToastContext(), "Sozluk yoneticisi acilamadi", 0).show();
                }
                return true;
            case 3:
                Intent intent = new Intent("android.intent.action.SENDTO");
                intent.setData(android.net.Uri.parse(""));
                intent.putExtra("android.intent.extra.SUBJECT", "Inclusive Keyboard - Geribildirim");
                intent.putExtra("android.intent.extra.TEXT", "Merhaba,\n\n");
                try {
                    // A chooser wraps the send intent; if the launch throws, a toast is shown
                    // instead.
                    fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.pref_feedback_title)));
                } catch (Exception e) {
                    android.widget.Toast.makeText(fragment.getToastContext(), "E-posta uygulamasi bulunamadi", 0).show();
                }
                return true;
            case 4:
                // Starts the activity by class name within this app's package, so this code needs
                // no compile-time reference to that class.
                fragment.startActivity(new android.content.Intent().setClassName(fragment.requireContext().getPackageName(), "com.ixlezo.accessimind.translation.SpeechTranslationActivity"));
                return true;
            case 5:
                android.content.Intent intent2 = new android.content.Intent();
                intent2.setClassName(fragment.requireContext().getPackageName(), "com.ixlezo.accessimind.settings.AiGeneralConfigActivity");
                fragment.startActivity(intent2);
                return true;
            // This branch and the picker branch are the only ones that can return false, which
            // happens when the system screen or the InputMethodManager is unavailable.
            case 6:
                try {
                    fragment.startActivity(new Intent("android.settings.INPUT_METHOD_SETTINGS"));
                    return true;
                } catch (android.content.ActivityNotFoundException unused) {
                    android.widget.Toast.makeText(fragment.getToastContext(), R.string.keyboard_settings_unavailable, 0).show();
                    return false;
                }
            case 7:
                // getSystemService can return null; in that case a toast replaces the picker.
                android.view.inputmethod.InputMethodManager inputMethodManager = fragment.requireContext().getSystemService(android.view.inputmethod.InputMethodManager.class);
                if (inputMethodManager != null) {
                    inputMethodManager.showInputMethodPicker();
                    return true;
                }
                android.widget.Toast.makeText(fragment.getToastContext(), R.string.keyboard_settings_unavailable, 0).show();
                return false;
        }
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String string;
        SettingsFragment fragment = this.fragment;
        String str;
        // A non-string new value, including null, falls back to the currently stored language.
        if (newValue instanceof String) {
            str = (String) newValue;
        } else {
            str = null;
        }
        if (str == null) {
            KeyboardPrefs preferences = fragment.preferences;
            if (preferences == null) {
                ArrayUtils.throwUninitialized("preferences");
                throw null;
            }
            android.content.Context context = preferences.context;
            Locator locator = TypeUtils2.preferenceHolder;
            string = locator != null ? com.ixlezo.accessimind.voice.SpeechRecognitionPreferences.selectedLanguage((android.content.SharedPreferences) locator.value) : PreferencesUtil.getDefaultPreferences(context).getString("pref_voice_language", "system");
            string.getClass();
        } else {
            string = str;
        }
        // Preferences must be initialized even when a string value was given, because the
        // default-preferences write needs its context.
        KeyboardPrefs preferences2 = fragment.preferences;
        if (preferences2 == null) {
            ArrayUtils.throwUninitialized("preferences");
            throw null;
        }
        android.content.Context context2 = preferences2.context;
        Locator locator2 = TypeUtils2.preferenceHolder;
        boolean z = false;
        if (locator2 != null) {
            // An IllegalStateException from the shared holder counts as a failed write rather than
            // propagating.
            try {
                com.ixlezo.accessimind.voice.SpeechRecognitionPreferences.setLanguage((android.content.SharedPreferences) locator2.value, string);
                z = true;
            } catch (IllegalStateException unused) {
            }
        } else {
            // commit writes synchronously and returns whether the write succeeded.
            z = PreferencesUtil.getDefaultPreferences(context2).edit().putString("pref_voice_language", string).commit();
        }
        // Summaries are refreshed only after a successful write, so this method never shows a
        // language that was not stored.
        if (z) {
            fragment.updateVoiceSummaries(string);
        }
        return z;
    }
}
