/*
 * One callback object serves several listener interfaces, with kind choosing the branch and target
 * and payload holding the captured values. Each interface method casts target and payload to the
 * types its branch expects, so an object must be built with a kind and values that match the
 * interface that will call it. Most preference-change branches write a boolean to
 * SharedPreferences with a synchronous commit, and several restore the earlier value when the
 * write fails. Failure branches close a language identifier before reporting the error, and run
 * performs profile and sound-theme import or export.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.accessibility.braille.common.settings.AddLanguageActivity;
import com.google.android.accessibility.braille.common.settings.LocaleLanguageActivity;
import com.google.mlkit.nl.languageid.internal.LanguageIdentifierImpl;
import com.google.mlkit.vision.text.internal.zzn;
import com.ixlezo.accessimind.util.CentralTranslationAdapter;
import com.ixlezo.accessimind.util.TranslationHelper;
import com.ixlezo.accessimind.util.OnceTranslateListener;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;
import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;
import com.ixlezo.accessimindsdk.host.ReaderHostService;
import com.ixlezo.accessimindsdk.host.announcements.ui.ReaderTimerPreferenceFragment;
import com.ixlezo.accessimindsdk.storage.GestureArchiveStore;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Function;

import org.json.JSONException;

/* Shared callback whose behaviour is selected by kind; target and payload carry the captured values.
 * The braille summary role is kept in MultiActionListenerLibraryRoles and the plug-in scheduler's
 * end-of-run callback of another version in MultiActionListenerUnplacedRoles. */
public final class MultiActionListener implements PreferenceFilter, PreferenceChangeListener2, FailureListener, SoundThemeLoader, CompletionListener {
    /**
     * Read by onPreferenceChange, onFailure and run. matches and onCleanup ignore it and cast
     * target and payload unconditionally.
     */
    public final int kind;
    public final Object payload;
    public final Object target;

    /**
     * The parameter order is target, kind, payload, which differs from the order the fields are
     * declared in.
     */
    public MultiActionListener(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override // unnamed.PreferenceFilter
    public boolean matches(Preference preference) {
        // A ClassCastException is thrown here if this object was built for a different role.
        AddLanguageActivity.AddLanguageFragment fragment = (AddLanguageActivity.AddLanguageFragment) this.target;
        Locale locale = (Locale) this.payload;
        Intent localeIntent = new Intent(fragment.getContext(), (Class<?>) LocaleLanguageActivity.class);
        // Only the language code is sent, so a Locale for "pt" with region "BR" passes just "pt".
        localeIntent.putExtra("locale", locale.getLanguage());
        fragment.getContext().startActivity(localeIntent);
        // The fragment may no longer have an activity. Either way the method returns true after
        // the locale screen has been started.
        if (fragment.getActivity() == null) {
            return true;
        }
        fragment.getActivity().finish();
        return true;
    }

    @Override // unnamed.CompletionListener
    public void onCleanup(TaskSource processValue) {
        zzn textRecognizer = (zzn) this.target;
        Bitmap bitmap = (Bitmap) this.payload;
        // The recognizer is closed first, and a null bitmap skips the recycle.
        textRecognizer.close();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override // unnamed.PreferenceChangeListener2
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int kind = this.kind;
        boolean result = false;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            // The key's existence and old value are read before writing, so that a failed commit
            // can restore the exact earlier state.
            case 8:
                Context context = (Context) target;
                SourceItem key = (SourceItem) payload;
                boolean visible = ((Boolean) newValue).booleanValue();
                SharedPreferences prefs = PreferencesHelper.getAppPreferences(context);
                String prefKey = key.visibilityKey();
                boolean existed = prefs.contains(prefKey);
                // An absent key reads as true here, but existed makes the rollback remove the key
                // instead of writing true into it.
                boolean previous = prefs.getBoolean(prefKey, true);
                // commit writes synchronously and reports success. On failure, result stays false
                // and the rollback runs.
                if (prefs.edit().putBoolean(prefKey, visible).commit()) {
                    result = true;
                } else {
                    SharedPreferences.Editor editor2 = prefs.edit();
                    if (existed) {
                        editor2.putBoolean(prefKey, previous);
                    } else {
                        editor2.remove(prefKey);
                    }
                    editor2.commit();
                }
                return result;
            case 9:
                Context context2 = (Context) target;
                CameraMode binding = (CameraMode) payload;
                // Kinds 9 and 10 return the commit result directly, with no rollback if it fails.
                return PreferencesHelper.getAppPreferences(context2).edit().putBoolean(binding.visibilityKey, ((Boolean) newValue).booleanValue()).commit();
            case 10:
                Context context3 = (Context) target;
                CodeMessagePair pair = (CodeMessagePair) payload;
                return PreferencesHelper.getAppPreferences(context3).edit().putBoolean(pair.message, ((Boolean) newValue).booleanValue()).commit();
            case 11:
                Context context4 = (Context) target;
                ClipboardAction feature = (ClipboardAction) payload;
                // newValue must be a Boolean, otherwise the cast throws ClassCastException before
                // anything is written.
                boolean enabled = ((Boolean) newValue).booleanValue();
                SharedPreferences prefs2 = PreferencesHelper.getAppPreferences(context4);
                String prefKey2 = feature.key;
                boolean existed2 = prefs2.contains(prefKey2);
                boolean previous2 = prefs2.getBoolean(prefKey2, true);
                // A RuntimeException from the write or the read-back is swallowed and falls
                // through to the rollback below. If enabled is true and the key is missing after
                // commit, the read-back returns false, so the value is restored.
                try {
                    // Only accept the change once the stored value reads back as written.
                    if (prefs2.edit().putBoolean(prefKey2, enabled).commit() && prefs2.getBoolean(prefKey2, !enabled) == enabled) {
                        return true;
                    }
                } catch (RuntimeException e) {
                }
                SharedPreferences.Editor editor3 = prefs2.edit();
                if (existed2) {
                    editor3.putBoolean(prefKey2, previous2);
                } else {
                    editor3.remove(prefKey2);
                }
                editor3.commit();
                // result was never set in this branch, so reaching here always returns false.
                return result;
            // Same rollback pattern as kind 8, but the preference key is passed in directly as a
            // String.
            case 12:
                Context context5 = (Context) target;
                String prefKey3 = (String) payload;
                SharedPreferences prefs3 = PreferencesHelper.getAppPreferences(context5);
                boolean existed3 = prefs3.contains(prefKey3);
                boolean previous3 = prefs3.getBoolean(prefKey3, true);
                if (prefs3.edit().putBoolean(prefKey3, ((Boolean) newValue).booleanValue()).commit()) {
                    result = true;
                } else {
                    SharedPreferences.Editor editor4 = prefs3.edit();
                    if (existed3) {
                        editor4.putBoolean(prefKey3, previous3);
                    } else {
                        editor4.remove(prefKey3);
                    }
                    editor4.commit();
                }
                return result;
            // Here the target is the SharedPreferences instance itself rather than a Context used
            // to look it up.
            case 13:
                SharedPreferences prefs4 = (SharedPreferences) target;
                String prefKey4 = (String) payload;
                boolean existed4 = prefs4.contains(prefKey4);
                boolean previous4 = prefs4.getBoolean(prefKey4, true);
                if (prefs4.edit().putBoolean(prefKey4, ((Boolean) newValue).booleanValue()).commit()) {
                    result = true;
                } else {
                    SharedPreferences.Editor editor5 = prefs4.edit();
                    if (existed4) {
                        editor5.putBoolean(prefKey4, previous4);
                    } else {
                        editor5.remove(prefKey4);
                    }
                    editor5.commit();
                }
                return result;
            case 14:
                ReaderTimerPreferenceFragment timerFragment = (ReaderTimerPreferenceFragment) target;
                ListPreference listPreference = (ListPreference) payload;
                // The selected value is stored as a string via toString, so an entry value "30" is
                // saved as "30". The fragment's commitEditor decides the return value.
                SharedPreferences.Editor listEditor = timerFragment.prefs.edit().putString(listPreference.getKey(), newValue.toString());
                return timerFragment.commitEditor(listEditor);
            // Every kind not listed above lands here and stores a boolean under the switch
            // preference's own key.
            default:
                ReaderTimerPreferenceFragment switchFragment = (ReaderTimerPreferenceFragment) target;
                SwitchPreferenceCompat switchPreference = (SwitchPreferenceCompat) payload;
                SharedPreferences.Editor switchEditor = switchFragment.prefs.edit().putBoolean(switchPreference.getKey(), ((Boolean) newValue).booleanValue());
                return switchFragment.commitEditor(switchEditor);
        }
    }

    @Override // unnamed.FailureListener
    public void onFailure(Exception exc) {
        int kind = this.kind;
        Object payload = this.payload;
        // Both branches cast the target to LanguageIdentifierImpl and close it before the listener
        // hears of the failure.
        ClosableRecognizer closeable = (LanguageIdentifierImpl) this.target;
        switch (kind) {
            case 2:
                OnceTranslateListener listener = (OnceTranslateListener) payload;
                closeable.close();
                // The listener is called directly, on whatever thread delivered the failure.
                listener.onError(exc);
                return;
            default:
                CentralTranslationAdapter.DetectedTranslationListener listener2 = (CentralTranslationAdapter.DetectedTranslationListener) payload;
                closeable.close();
                // The error is handed to DetectedErrorRunnable and posted on
                // TranslationHelper.mainHandler, so the listener runs on that handler's thread.
                TranslationHelper.mainHandler.post(new DetectedErrorRunnable(listener2, exc, 0));
                return;
        }
    }

    @Override // unnamed.SoundThemeLoader
    public Object run() throws IOException, JSONException {
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            case 6:
                ProfilesActivity imports = (ProfilesActivity) target;
                Uri sourceUri = (Uri) payload;
                int profilesState = ProfilesActivity.DEFAULT_STATE;
                // Reads the "settings_layout.json" entry from the archive at sourceUri, then
                // passes its text to importSettingsLayout.
                String jsonText = GestureArchiveStore.readJsonArchive(imports, sourceUri, "settings_layout.json");
                return SoundThemeFileKt.importSettingsLayout(imports, jsonText);
            case 7:
                ProfilesActivity exports = (ProfilesActivity) target;
                String json = (String) payload;
                int profilesState2 = ProfilesActivity.DEFAULT_STATE;
                return SoundThemeFileKt.exportSettingsLayout(exports, json);
            case 16:
                SoundThemesActivity importBundledTheme = (SoundThemesActivity) target;
                String assetName = (String) payload;
                int themesIndex = SoundThemesActivity.DEFAULT_INDEX;
                // Kind 16 passes the asset name to exportSoundTheme.
                return SoundThemeFileKt.exportSoundTheme(importBundledTheme, assetName);
            case 17:
                SoundThemesActivity importSharedTheme = (SoundThemesActivity) target;
                File sourceFile = (File) payload;
                int themesIndex2 = SoundThemesActivity.DEFAULT_INDEX;
                return SoundThemeFileKt.importSoundTheme(importSharedTheme, sourceFile);
            default:
                SoundThemesActivity importTheme = (SoundThemesActivity) target;
                Uri sourceUri2 = (Uri) payload;
                int themesIndex3 = SoundThemesActivity.DEFAULT_INDEX;
                // "imported_theme.zip" is given as the fallback argument for the display-name
                // lookup.
                String displayName = importTheme.queryDisplayName(sourceUri2, "imported_theme.zip");
                File parent = SoundThemeFileKt.getStorageChildDir("SoundThemes");
                // The random UUID keeps two imports with the same display name from writing to the
                // same file, giving names such as "import-<uuid>-theme.zip". The name is passed
                // through sanitizeFileName first.
                File file = new File(parent, "import-" + UUID.randomUUID() + "-" + SoundThemeManager.sanitizeFileName(displayName));
                // The third argument, 67108864, equals 64 × 1024 × 1024.
                importTheme.copyUriToFile(sourceUri2, file, 67108864L);
                // Once copied, the file follows the same importSoundTheme path as kind 17.
                return SoundThemeFileKt.importSoundTheme(importTheme, file);
        }
    }
}
