/*
 * Stands in for many small callbacks. Each instance holds two untyped objects, first and second,
 * plus a kind number, and every interface method casts them to the types that callback needs. Only
 * onPreferenceChange and run branch on kind; the other methods assume one fixed pair of types. An
 * instance must therefore be created with the kind and objects matching the interface it is
 * registered under, or the casts throw ClassCastException. The callbacks cover preference writes,
 * language selection, accessibility node actions, recognizer and translator cleanup, plugin
 * automation status, and profile or sound theme import.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.accessibility.accessimind.keyboard.settings.SettingsFragment;
import com.google.android.accessibility.braille.common.settings.AddLanguageActivity;
import com.google.android.accessibility.braille.common.settings.LocaleLanguageActivity;
import com.google.mlkit.nl.languageid.internal.LanguageIdentifierImpl;
import com.google.mlkit.nl.translate.internal.TranslatorImpl;
import com.google.mlkit.vision.text.internal.zzn;
import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.util.GoogleTrans;
import com.ixlezo.accessimind.util.OnceTranslateListener;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;
import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;
import com.ixlezo.accessimindsdk.host.announcements.ui.ReaderTimerPreferenceFragment;
import com.ixlezo.accessimindsdk.storage.GestureArchiveStore;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Function;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;

public final class CallbackDispatcher implements PreferenceChangeListener2, Preference.SummaryProvider, Preference.OnPreferenceClickListener, SuccessListener, TaskListener, CompletionListener, AutomationListener, LoadTask, NodeActionCallback, SoundThemeLoader {

  /**
   * Selects the branch in onPreferenceChange (8 to 11 and 13 to 15, with other values falling to
   * the keyword check) and in run (6, 7, 17, 18, with other values importing a given file).
   */
  public final int kind;
  public final Object first;
  public final Object second;

  public CallbackDispatcher(Object first, int kind, Object second) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object value) {
    switch (this.kind) {
      case 8:
        Context activity = (Context) this.first;
        SourceItem action = (SourceItem) this.second;
        Boolean enabled = (Boolean) value;
        SharedPreferences prefs = PreferencesHelper.getAppPreferences(activity);
        String key = action.visibilityKey();
        // The prior state is captured before writing so a failed commit can be undone: an existing
        // key gets its old value back, and an absent key is removed again.
        boolean hadValue = prefs.contains(key);
        // previous is written back only when hadValue is true, so the default given here never
        // reaches storage.
        boolean previous = prefs.getBoolean(key, true);
        if (prefs.edit().putBoolean(key, enabled).commit()) {
          return true;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (hadValue) {
          editor.putBoolean(key, previous);
        } else {
          editor.remove(key);
        }
        editor.commit();
        // Returning false rejects the change, so the preference keeps its displayed state.
        return false;
      case 9:
        Context ctx = (Context) this.first;
        CameraMode pref = (CameraMode) this.second;
        SharedPreferences sp = PreferencesHelper.getAppPreferences(ctx);
        String camKey = pref.visibilityKey;

        // Camera and voice modes write straight through with no rollback; the result of commit
        // becomes the accept or reject answer.
        return sp
            .edit()
            .putBoolean(camKey, (Boolean) value)
            .commit();
      case 10:
        Context cxt = (Context) this.first;
        VoiceMode p = (VoiceMode) this.second;
        SharedPreferences preferences = PreferencesHelper.getAppPreferences(cxt);
        String strr = p.visibilityKey;

        return preferences
            .edit()
            .putBoolean(strr, (Boolean) value)
            .commit();
      case 11:
        Context ctxt = (Context) this.first;
        ClipboardAction prefer = (ClipboardAction) this.second;
        boolean settings = (Boolean) value;
        SharedPreferences preferencesObj = PreferencesHelper.getAppPreferences(ctxt);
        String keyString = prefer.key;
        boolean wasSaved = preferencesObj.contains(keyString);
        boolean oldValue = preferencesObj.getBoolean(keyString, true);
        boolean saved = false;
        try {
          if (preferencesObj.edit().putBoolean(keyString, settings)
              .commit()) {
            // The read-back uses the opposite of the new value as its default, so a missing key
            // counts as a failure: writing true and then reading false with the key absent leaves
            // saved false.
            saved = preferencesObj.getBoolean(keyString, !settings)
                == settings;
          }
        } catch (RuntimeException e) {
          // Treated as a failed write; the previous value is restored below.
        }
        if (saved) {
          return true;
        } else {
          SharedPreferences.Editor editorObj = preferencesObj.edit();
          if (wasSaved) {
            editorObj.putBoolean(keyString, oldValue);
          } else {
            editorObj.remove(keyString);
          }
          editorObj.commit();
          return false;
        }
      case 13:
        Context context = (Context) this.first;
        String keyy = (String) this.second;
        SharedPreferences pre = PreferencesHelper.getAppPreferences(context);
        boolean hadValu = pre.contains(keyy);
        boolean oldVal = pre.getBoolean(keyy, true);
        // Same commit-or-restore steps as kind 8, with the key string passed in directly.
        if (pre.edit().putBoolean(keyy, ((Boolean) value).booleanValue()).commit()) {
          return true;
        } else {
          SharedPreferences.Editor editr = pre.edit();
          if (hadValu) {
            editr.putBoolean(keyy, oldVal);
          } else {
            editr.remove(keyy);
          }
          editr.commit();
          return false;
        }
      case 14:
        ReaderTimerPreferenceFragment carItemsFragment = (ReaderTimerPreferenceFragment) this.first;
        Preference paref = (ListPreference) this.second;

        // Both fragment branches build an edit on the fragment's prefs and let commitEditor decide
        // the return value; a list choice is stored through toString, a switch as a boolean.
        return carItemsFragment.commitEditor(
            carItemsFragment.prefs.edit().putString(paref.getKey(), value.toString()));
      case 15:
        carItemsFragment = (ReaderTimerPreferenceFragment) this.first;
        paref = (SwitchPreferenceCompat) this.second;

        return carItemsFragment.commitEditor(
            carItemsFragment.prefs.edit().putBoolean(paref.getKey(), ((Boolean) value).booleanValue()));

      default:
        String[] findKeywordattr = (String[]) this.first;
        SettingsFragment st = (SettingsFragment) this.second;
        // Accepts only strings found in the keyword array that saveTypingConfirmation stores; any
        // other type, an unknown string or a failed save returns false.
        if (value instanceof String) {
          if (ArraysKt.contains(findKeywordattr, value)) {
            KeyboardPrefs holder = st.preferences;
            // An unset preferences field ends in an exception rather than a false result.
            if (holder == null) {
              Intrinsics.throwUninitializedPropertyAccessException("preferences");
              throw null;
            }
            if (holder.saveTypingConfirmation((String) value)) {
              return true;
            }
          }
        }
        return false;
    }
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    Object fragment = this.first;
    Object locale = this.second;
    Context context = ((AddLanguageActivity.AddLanguageFragment) fragment).getContext();
    Intent intent = new Intent(context, LocaleLanguageActivity.class);
    // The extra carries only the language code, for example "en" for Locale.ENGLISH.
    intent.putExtra("locale", ((Locale) locale).getLanguage());
    ((AddLanguageActivity.AddLanguageFragment) fragment).getContext().startActivity(intent);
    // The host activity is finished after the new one starts, and a missing host activity is
    // skipped; returning true marks the click handled.
    if (((AddLanguageActivity.AddLanguageFragment) fragment).getActivity() != null) {
      ((AddLanguageActivity.AddLanguageFragment) fragment).getActivity().finish();
    }
    return true;
  }

  @Override
  public boolean performAutoAction(AccessibilityNodeInfo result) {
    // Ignores kind and delegates to the registry entry, passing the service along with the node.
    return ((ReaderActionRegistry.Entry) this.first)
        .perform((AccessiMindAccessibilityService) this.second, result);
  }

  @Override
  public void onCleanup(TaskSource taskSource) {
    Object textRecognizer = this.first;
    Bitmap bitmap = (Bitmap) this.second;
    ((zzn) textRecognizer).close();
    if (bitmap != null) {
      bitmap.recycle();
    }
  }

  @Override
  public CharSequence provideSummary(Preference preference) {
    Function summaryFactory = (Function) this.first;
    Context context = (Context) this.second;
    // The function maps the context to a ContextText, which is then resolved against that same
    // context to produce the summary.
    return ((ContextText) summaryFactory.apply(context)).resolve(context);
  }

  @Override
  public void onAutomationFinished(String status, String message) {
        Object listener = this.first;
        Object executable = this.second;
        PluginAutomationManager manager = (PluginAutomationManager) listener;
        LookupKey name = (LookupKey) executable;
        // Any finished run clears the running task and the manual flag, and state becomes the
        // status, a colon and the key, for example "error:myTask".
        manager.runningTask = null;
        manager.manualStart = false;
        manager.state = new StringBuilder(status).append(":").append(name.key).toString();
        String text = message;
        // Messages are cut to their first 500 characters; a 12-character message is kept whole.
        manager.runningPackage = text.substring(0, Math.min(500, text.length()));
        // Only statuses other than "success" and "stopped" pause automation and cancel the pending
        // tick, so a normal finish leaves scheduling alone.
        if (!"success".equals(status) && !"stopped".equals(status)) {
            manager.paused = true;
            manager.mainHandler.removeCallbacks(manager.pendingTick);
            Log.w("AccessiMindLua", "Plugin automation suspended: " + status);
            HostContract host = manager.service;
            // The failure is spoken only when a host exists, is active and can operate; otherwise
            // the log line is the only trace.
            if (host != null && ((AbstractReaderHost) host).isActive()) {
                if (((AbstractReaderHost) manager.service).canOperate()) {
                    HostContract host2 = manager.service;
                    String failedMessage = manager.context.getString(R.string.plugins_automation_failed);
                    ((AbstractReaderHost) host2).speak(failedMessage, false);
                }
            }
        }
  }

  @Override
  public void onSuccess(Object processText) {
    Object textProcessor = this.first;
    Object listener = this.second;
    final String result = (String) processText;
    ((TranslatorImpl) textProcessor).close();
    ((GoogleTrans.OnTranslateListener) listener).onSuccess(result);
  }

  @Override
  public void onFailure(Exception exception) {
    Object detector = this.first;
    Object listener = this.second;
    ((LanguageIdentifierImpl) detector).close();
    final Exception exceptionObj = exception;
    ((OnceTranslateListener) listener).onError(exceptionObj);
  }

  @Override
  public Object run() throws IOException, JSONException {
        // second is the per-kind input (a Uri, a name string or a File), and first is the owning
        // activity.
        Object data = this.second;
        switch (this.kind) {
            case 6:
                ProfilesActivity profilesActivity = (ProfilesActivity) this.first;
                Uri layoutToImport = (Uri) data;
                // The "settings_layout.json" archive entry is read from the chosen Uri, parsed,
                // and saved as a new profile under the localized imported-profile name.
                String content = GestureArchiveStore.readJsonArchive(profilesActivity, layoutToImport, "settings_layout.json");
                String profileName = profilesActivity.getString(R.string.reader_imported_settings_profile_name);
                return SoundThemeFileKt.importSettingsLayout(profilesActivity, content);
            case 7:
                ProfilesActivity profilesActivity2 = (ProfilesActivity) this.first;
                String profile = (String) data;
                return SoundThemeFileKt.exportSettingsLayout(profilesActivity2, profile);
            case 17:
                SoundThemesActivity soundThemesActivity2 = (SoundThemesActivity) this.first;
                String theme = (String) data;
                return SoundThemeFileKt.exportSoundTheme(soundThemesActivity2, theme);
            case 18:
                SoundThemesActivity soundThemesActivity = (SoundThemesActivity) this.first;
                Uri settingsUri = (Uri) data;
                String displayName = soundThemesActivity.queryDisplayName(settingsUri, "imported_theme.zip");
                File cacheDirectory = SoundThemeFileKt.getStorageChildDir("SoundThemes");
                // The name is "import-", a random UUID, a dash and the sanitized display name, so
                // repeated imports of the same file name never share a cache file.
                String entryName = "import-" + UUID.randomUUID() + "-" + SoundThemeManager.sanitizeFileName(displayName);
                File cacheFile = new File(cacheDirectory, entryName);
                // The Uri content is copied into the cache file before importTheme reads it from
                // local storage.
                soundThemesActivity.copyUriToFile(settingsUri, cacheFile, 67108864L);

                return SoundThemeFileKt.importSoundTheme(soundThemesActivity, cacheFile);
            default:
                SoundThemesActivity soundThemesActivity3 = (SoundThemesActivity) this.first;
                File exportFile = (File) data;
                // Other kinds import a File the caller already holds, with no copy step.
                return SoundThemeFileKt.importSoundTheme(soundThemesActivity3, exportFile);
        }
  }
}
