/*
 * Runs one of many small UI, settings and service actions, chosen by an integer task id, so a
 * single Runnable class can be posted to handlers, executors or runOnUiThread for all of them. The
 * constructor captures a receiver and one argument, and run() casts both to the types its case
 * expects, so a mismatched id, target or state fails with a ClassCastException when the task runs.
 * Some cases chain: the import in case 23 builds a new instance with id 24 to report its result on
 * the UI thread. The ids nothing builds are in TaskRunnableUnplacedRoles.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.ActionMenuHelper;
import com.ixlezo.accessimind.ai.OfflineGemmaEngine;
import com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity;
import com.ixlezo.accessimind.dialog.AmUrlSpanDialog;
import com.ixlezo.accessimind.settings.AiGeneralConfigActivity;
import com.ixlezo.accessimind.settings.LanguageSetting;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimind.util.GoogleTrans;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.settings.DescriptionSettingsActivity;
import com.ixlezo.accessimindreader.home.storage.LegacyStorageImportActivity;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderContext;
import com.ixlezo.accessimindsdk.runtime.LuaEditActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(); it is fixed at construction, so one instance always performs
     * the same action.
     */
    public final int taskId;
    /**
     * Receiver or first argument of the action, cast in run() to the type its case expects.
     */
    public final Object target;
    /**
     * Argument for the action, such as a Location, Uri, String or result object; it may be null
     * where the case allows it, as with the ImportStats passed to case 24 after a failed import.
     */
    public final Object localState;

    /**
     * Arguments come in target, id, state order, which differs from the field order, and call
     * sites must follow it.
     */
    public TaskRunnable(Object target, int taskId, Object localState) {
        this.taskId = taskId;
        this.target = target;
        this.localState = localState;
    }

    @Override
    public final void run() {
        // Cases run from the highest id down; an id without a case does nothing.
        switch (this.taskId) {
            case 23: {
                LegacyStorageImportActivity legacyStorageImportActivity = (LegacyStorageImportActivity) this.target;
                Uri uri = (Uri) this.localState;
                ImportStats importStats;
                try {
                    legacyStorageImportActivity.getApplicationContext();
                    // Destination root for imported files; it is validated below before any copy
                    // starts, and a failed check throws into the catch so the UI gets a null
                    // result.
                    Path root = SoundThemeFileKt.getSdkStorageDir().toPath();
                    ContentResolver contentResolver = legacyStorageImportActivity.getContentResolver();
                    // Only import into an existing, real (non-symlinked) directory
                    if (contentResolver == null || uri == null || root == null
                            || !Files.isDirectory(root, LinkOption.NOFOLLOW_LINKS) || Files.isSymbolicLink(root)) {
                        throw new IOException("Invalid import destination");
                    }
                    // The tree document id of the picked Uri names the top folder that copyTree
                    // starts from; a Uri that is not a tree Uri makes this throw, which ends in
                    // the same failure path.
                    String treeDocumentId = DocumentsContract.getTreeDocumentId(uri);
                    // Holds the copied, skipped and failed counts that copyTree fills in as it
                    // walks the tree and that case 24 later shows.
                    importStats = new ImportStats(0);
                    // toRealPath resolves the root again so copyTree receives an absolute path
                    // with any symlinks in its parent folders resolved.
                    DocumentTreeImporter.copyTree(contentResolver, uri, treeDocumentId, root.toRealPath(), 0, importStats);
                } catch (Exception ex) {
                    Log.w("LegacyStorageImport", "Could not import selected directory", ex);
                    importStats = null;
                }
                // Results are always reported through case 24 on the UI thread, with null meaning
                // failure, so the activity's views are touched only there.
                legacyStorageImportActivity.runOnUiThread(new TaskRunnable(this.target, 24, importStats));
                return;
            }
            case 24: {
                LegacyStorageImportActivity legacyStorageImportActivity = (LegacyStorageImportActivity) this.target;
                ImportStats importStats = (ImportStats) this.localState;
                // The activity may have closed while the import ran, and its views are then left
                // alone.
                if (legacyStorageImportActivity.isFinishing() || legacyStorageImportActivity.isDestroyed()) {
                    return;
                }
                // The choose button is re-enabled for both outcomes so another folder can be
                // picked.
                legacyStorageImportActivity.chooseButton.setEnabled(true);
                if (importStats == null) {
                    legacyStorageImportActivity.statusView.setText(R.string.storage_legacy_import_failed);
                } else {
                    // A non-null result passes its copied, skipped and failed counts, in that
                    // order, as format arguments.
                    legacyStorageImportActivity.statusView.setText(legacyStorageImportActivity.getString(R.string.storage_legacy_import_result, Integer.valueOf(importStats.copied), Integer.valueOf(importStats.skipped), Integer.valueOf(importStats.failed)));
                }
                return;
            }
            case 18: {
                Dispatcher systemPreferenceSync = (Dispatcher) this.target;
                Set set = (Set) this.localState;
                // Becomes true when any changed key is the profiles key or carries one of the TTS
                // or Android profile prefixes; one match is enough, so the loop stops there. For
                // example, a set holding only "tts_rate" sets it true, while one holding only
                // "pref_sound_theme_key" leaves it false.
                boolean profile = false;
                String string = systemPreferenceSync.context.getString(R.string.profiles);
                Iterator it = set.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    String str = (String) it.next();
                    if (str.equals(string) || str.startsWith("tts_") || str.startsWith("system_tts_") || str.startsWith("async_tts_") || str.startsWith("timer_tts_") || str.startsWith("pref_selected_tts_voice_") || str.startsWith("accessimind.profile.android_")) {
                        profile = true;
                        break;
                    }
                }
                ReaderContext host = AbstractReaderHost.HOST;
                // With no live host the service cannot be refreshed now, so the flag is ORed into
                // pendingProfileRefresh; an earlier true is never cleared here.
                if (host == null) {
                    systemPreferenceSync.pendingProfileRefresh = profile | systemPreferenceSync.pendingProfileRefresh;
                } else {
                    AccessiMindAccessibilityService service = host.service;
                    // Service preferences are refreshed before serviceSync applies them, and the
                    // sound channel and sound resources are refreshed afterwards only when their
                    // keys changed.
                    service.refreshProfilePreferences(profile);
                    systemPreferenceSync.serviceSync.applyPrimaryProfile(service);
                    // The profiles key also triggers this refresh, as it does the sound reload
                    // below.
                    if (set.contains("accessimind.sound_effects.channel") || set.contains(systemPreferenceSync.context.getString(R.string.profiles))) {
                        service.refreshSoundEffectAudioChannel();
                    }
                    if (set.contains(systemPreferenceSync.context.getString(R.string.profiles)) || set.contains(systemPreferenceSync.context.getString(R.string.sound_package)) || set.contains("pref_sound_theme_key") || set.contains("pref_custom_sound_themes_json")) {
                        // reloadingSounds is true only while the themes load and the listener is
                        // registered; the finally clears it even if loading throws, in which case
                        // reloadSoundResources is not reached.
                        systemPreferenceSync.reloadingSounds = true;
                        try {
                            SoundThemeManager manager = SoundThemeManager.getInstance(systemPreferenceSync.context);
                            manager.loadCustomThemes();
                            manager.registerSoundHooks();
                        } finally {
                            systemPreferenceSync.reloadingSounds = false;
                        }
                        service.reloadSoundResources();
                    }
                }
                return;
            }
            case 17:
                ((GoogleTrans.OnTranslateListener) this.target).onSuccess(((TranslationResult) this.localState).text);
                return;
            case 16: {
                DescriptionSettingsActivity activity = (DescriptionSettingsActivity) this.target;
                File file = (File) this.localState;
                // No editor is started from an activity that is already finishing.
                if (!activity.isFinishing()) {
                    Intent intent = new Intent(activity, LuaEditActivity.class);
                    // The script file travels as a file Uri in the intent data for LuaEditActivity
                    // to open.
                    intent = intent.setData(Uri.fromFile(file));
                    activity.startActivity(intent);
                }
                return;
            }
            case 10: {
                ListPreference listPreference = (ListPreference) this.target;
                String value = (String) this.localState;
                // Persistence is switched off while the value is set, so the shown value and
                // summary change without writing to SharedPreferences; the original flag is
                // restored in finally even if setValue throws.
                boolean originalPersistent = listPreference.isPersistent();
                listPreference.setPersistent(false);
                try {
                    listPreference.setValue(value);
                    // getEntry gives the label matching the new value, or null if the value is not
                    // among the entry values, which leaves the summary empty.
                    listPreference.setSummary(listPreference.getEntry());
                } finally {
                    listPreference.setPersistent(originalPersistent);
                }
                return;
            }
            case 9:
                ((CheckBoxPreference) this.target).setChecked(((Boolean) this.localState).booleanValue());
                return;
            case 7: {
                ListPreference listPreference = (ListPreference) this.target;
                String value = (String) this.localState;
                // Unlike case 10, the value is set with persistence unchanged, so a persistent
                // preference also stores it.
                listPreference.setValue(value);
                listPreference.setSummary(listPreference.getEntry());
                return;
            }
            case 6: {
                Preference preference = (Preference) this.target;
                Boolean globalValue = (Boolean) this.localState;
                // Only two-state preferences take the global value, applied without persisting as
                // in case 10; any other preference is left untouched.
                if (preference instanceof TwoStatePreference) {
                    TwoStatePreference twoStatePreference = (TwoStatePreference) preference;
                    boolean originalPersistent = preference.isPersistent();
                    preference.setPersistent(false);
                    try {
                        twoStatePreference.setChecked(globalValue.booleanValue());
                    } finally {
                        preference.setPersistent(originalPersistent);
                    }
                }
                return;
            }
            case 5:
                AmUrlSpanDialog.loadNode((AmUrlSpanDialog) this.target, (AccessibilityNodeInfo) this.localState);
                return;
            case 4:
                AiGeneralConfigActivity.launchIntent((AiGeneralConfigActivity) this.target, (Intent) this.localState);
                return;
            case 1: {
                Context context = (Context) this.target;
                String message = (String) this.localState;
                try {
                    // The toast uses the application context, and its failures are swallowed so
                    // the spoken message below is still attempted.
                    Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                } catch (Throwable th) {
                }
                // Speech is attempted only when a reader host is live, and its errors are ignored
                // too, so neither step can make this task throw.
                ReaderContext host = AbstractReaderHost.HOST;
                if (host != null) {
                    try {
                        host.trySpeak(message, true, "settings_import", true, false);
                    } catch (Throwable th2) {
                    }
                }
                return;
            }
            case 0:
                AccessiMindAccessibilityService.announceFromService((AccessiMindAccessibilityService) this.target, (String) this.localState);
                return;
        }
    }
}
