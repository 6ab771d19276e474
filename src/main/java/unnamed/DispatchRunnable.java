/*
 * Holds a kind code, a target and a payload. run() casts the target and payload to the types that
 * kind expects and performs one step, so one Runnable class covers many separate callbacks. The
 * kinds cover settings dialogs and imports, plugin automation updates, profile saving and import,
 * a deferred speech queue, font delivery, settings backup import, JSON save handoff, audio import
 * and media player release. All three fields are final, so a given instance always performs the
 * same step. Pairing a kind with a target or payload of the wrong type makes run() throw
 * ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.ixlezo.accessimind.OCRActivity;
import com.ixlezo.accessimind.SelectorQuickOptionsHelper;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimind.settings.MainTtsSetting;
import com.ixlezo.accessimind.settings.ManagerActivity;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimind.settings.SoundSetting;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;
import com.ixlezo.accessimindreader.home.storage.SettingsBackupActivity;
import com.ixlezo.accessimindreader.plugins.PluginsActivity;
import com.ixlezo.accessimindsdk.storage.GestureArchiveStore;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

// Runs one of several deferred callbacks, selected by kind.
public final class DispatchRunnable implements Runnable {
    /**
     * Chooses the branch in run(). A constructor sets it once and it never changes.
     */
    public final int kind;
    /**
     * What payload and target mean depends on kind. Each branch casts them to its own types.
     */
    public final Object payload;
    public final Object target;

    /**
     * Shortcut for kind 25. The Activity and File are later passed, in that order, to
     * SettingsNavigationHelper.onJsonSaveFinished.
     */
    public DispatchRunnable(Activity payload, File target) {
        this.kind = 25;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((MainTtsSetting.MainTtsPreferenceFragment) this.target).refreshAfterDialog((Activity) this.payload);
                return;
            case 1:
                ((ManagerActivity) this.target).importResourceArchive((Uri) this.payload);
                return;
            case 2:
                ((ManagerActivity) this.target).openPathIfAlive((String) this.payload);
                return;
            case 3:
                ((OCRActivity) this.target).deliverResult((OcrResult) this.payload);
                return;
            case 5:
                PluginAutomationManager pluginAutomationManager = (PluginAutomationManager) this.target;
                HostContract hostContract = (HostContract) this.payload;
                // The call goes through only if this host is still ReaderRegistry.activeHost,
                // compared by identity. A runnable created for an earlier host does nothing.
                if (ReaderRegistry.activeHost == hostContract) {
                    pluginAutomationManager.onServiceChanged(hostContract);
                    return;
                }
                return;
            case 6:
                PluginAutomationManager pluginAutomationManager2 = (PluginAutomationManager) this.target;
                // Acts only when the changed preferences are the same instance as secondaryPrefs.
                // It then reloads the preferences, stops a manually started plugin if automation
                // is now off, clears nextDueTimes and schedules the next tick, in that order.
                if (((SharedPreferences) this.payload) == pluginAutomationManager2.secondaryPrefs) {
                    pluginAutomationManager2.loadPreferences();
                    if (!pluginAutomationManager2.automationEnabled && pluginAutomationManager2.manualStart) {
                        pluginAutomationManager2.stopRunningPlugin();
                    }
                    pluginAutomationManager2.nextDueTimes.clear();
                    pluginAutomationManager2.scheduleNextTick();
                    return;
                }
                return;
            case 7:
                PluginsActivity pluginsActivity = (PluginsActivity) this.target;
                PluginInfo pluginInfo = (PluginInfo) this.payload;
                int defaultFlag = PluginsActivity.DEFAULT_FLAG;
                PluginDescriptor validatedPlugin = pluginsActivity.validatedPlugin();
                // If validatedPlugin returns null, nothing happens. Otherwise the plugin runs with
                // pluginInfo.key.
                if (validatedPlugin != null) {
                    pluginsActivity.runPlugin(validatedPlugin, pluginInfo.key);
                    return;
                }
                return;
            case 8:
                ProfileManager profileStore = (ProfileManager) this.target;
                Consumer consumer = (Consumer) this.payload;
                // The save error message is set before the consumer receives 0L and before
                // listeners are notified.
                profileStore.messageRes = R.string.profiles_save_error;
                consumer.accept(0L);
                profileStore.notifyListeners();
                return;
            case 9:
                ProfilesActivity profilesActivity = (ProfilesActivity) this.target;
                NameCountPair importResult2 = (NameCountPair) this.payload;
                int initialState = ProfilesActivity.initialState;
                // The dialog shows importResult2.name and has only an OK button, which has no
                // click action.
                new AlertDialog.Builder(profilesActivity).setTitle(R.string.reader_settings_import_profile_title).setMessage(profilesActivity.getString(R.string.reader_settings_import_profile_complete, importResult2.name)).setPositiveButton(android.R.string.ok, null).show();
                profilesActivity.lastRenderedState = "";
                profilesActivity.refreshPreferences();
                return;
            case 10:
                ProfilesActivity profilesActivity2 = (ProfilesActivity) this.target;
                ArrayList apps = (ArrayList) this.payload;
                int initialState2 = ProfilesActivity.initialState;
                // The result is dropped when the activity is finishing or resumed is false. An
                // empty list shows only a long toast.
                if (!profilesActivity2.isFinishing() && profilesActivity2.resumed) {
                    if (apps.isEmpty()) {
                        Toast.makeText(profilesActivity2, R.string.profiles_no_apps, Toast.LENGTH_LONG).show();
                        return;
                    }
                    LinearLayout linearLayout = new LinearLayout(profilesActivity2);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    TextView editText = new EditText(profilesActivity2);
                    editText.setSingleLine(true);
                    editText.setHint(R.string.profiles_app_search);
                    linearLayout.addView(editText);
                    ListView listView = new ListView(profilesActivity2);
                    // The list height is 360 dp converted to pixels, for example 720 px at density
                    // 2.0. Its width matches the parent.
                    linearLayout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (profilesActivity2.getResources().getDisplayMetrics().density * 360.0f)));
                    // filteredApps starts as a copy of apps. The filter task and the click
                    // listener both receive this same list object.
                    ArrayList filteredApps = new ArrayList(apps);
                    ArrayAdapter adapter = new ArrayAdapter(profilesActivity2, android.R.layout.simple_list_item_1, new ArrayList());
                    listView.setAdapter(adapter);
                    TaskRunnable2 filterTask = new TaskRunnable2(editText, filteredApps, adapter, apps, 7);
                    editText.addTextChangedListener(new RunnableTextWatcher(filterTask));
                    // Running the filter once fills the adapter, which starts empty, before any
                    // text is typed. Every later text change runs it again.
                    filterTask.run();
                    AlertDialog dialog = new AlertDialog.Builder(profilesActivity2).setTitle(R.string.profiles_choose_app).setView(linearLayout).setNegativeButton(android.R.string.cancel, null).create();
                    listView.setOnItemClickListener(new ProfileItemClickListener(profilesActivity2, filteredApps, dialog, 1));
                    dialog.show();
                    return;
                }
                return;
            case 11:
                ProfilesActivity profilesActivity3 = (ProfilesActivity) this.target;
                profilesActivity3.pendingAction = (Runnable) this.payload;
                ProfileManager store = profilesActivity3.store;
                // versionCounter is read after checkReady and compared after saveChanges(true). If
                // saving left it unchanged, updateVersion is called. saveRequestedAt records the
                // counter value after that.
                store.checkReady();
                long previousRevision = store.versionCounter;
                store.saveChanges(true);
                if (previousRevision == store.versionCounter) {
                    store.updateVersion();
                }
                profilesActivity3.saveRequestedAt = store.versionCounter;
                profilesActivity3.refreshPreferences();
                return;
            // Kind 16 is kept in DispatchRunnableUnplacedRoles.
            case 17:
                SpeechQueue speechHost = (SpeechQueue) this.target;
                PendingSpeech deferredSpeech = (PendingSpeech) this.payload;
                synchronized (speechHost.pendingQueue) {
                    // Only a run that actually removes the entry from pendingQueue goes on; if the
                    // entry is already gone, this run does nothing. The lock is held only for the
                    // removal.
                    if (!speechHost.pendingQueue.remove(deferredSpeech)) {
                        return;
                    }
                }
                // A closed queue, or a failed runTask on currentRequest, completes the request
                // with code 3 when it has a completion, and the action is skipped.
                if (speechHost.closed) {
                    SpeechCompletion speechCompletion = deferredSpeech.completion;
                    if (speechCompletion != null) {
                        speechCompletion.complete(3);
                        return;
                    }
                    return;
                } else if (!speechHost.runTask(speechHost.currentRequest)) {
                    SpeechCompletion speechCompletion2 = deferredSpeech.completion;
                    if (speechCompletion2 != null) {
                        speechCompletion2.complete(3);
                        return;
                    }
                    return;
                } else {
                    VoiceDictationController voiceDictationController = speechHost.activeSession;
                    if (voiceDictationController != null) {
                        voiceDictationController.retryRecognizer();
                    }
                    // A RuntimeException from the action is logged by its class name only.
                    // updateSpeakingState runs in finally, whether or not the action succeeded.
                    try {
                        deferredSpeech.action.getAsBoolean();
                    } catch (RuntimeException runtimeException) {
                        Log.w("AccessiMindHost", "Deferred speech failed: " + runtimeException.getClass().getSimpleName());
                    } finally {
                        speechHost.updateSpeakingState();
                    }
                }
                return;
            case 18:
                SpeechQueue speechHost2 = (SpeechQueue) this.target;
                VoiceDictationController voiceDictationController2 = (VoiceDictationController) this.payload;
                if (!speechHost2.closed) {
                    // The recognizer is retried only when the payload is still the active session.
                    // A null payload skips the retry.
                    if (voiceDictationController2 != null && voiceDictationController2 == speechHost2.activeSession) {
                        voiceDictationController2.retryRecognizer();
                    }
                    // Observers are notified only when speaking changes from false to true.
                    if (!speechHost2.speaking) {
                        speechHost2.speaking = true;
                        speechHost2.notifyObservers(true);
                    }
                    Handler handler = speechHost2.handler;
                    SpeechRunnable delayedTask2 = speechHost2.pollRunnable;
                    // Removing pollRunnable before posting it keeps exactly one poll pending, 100
                    // ms after the latest run, however often this kind fires.
                    handler.removeCallbacks(delayedTask2);
                    handler.postDelayed(delayedTask2, 100L);
                    return;
                }
                return;
            case 19:
                ((SpeechQueue) this.target).runTask((MessageDispatcher) this.payload);
                return;
            case 20:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.payload);
                return;
            case 24:
                SettingsBackupActivity settingsBackupActivity = (SettingsBackupActivity) this.target;
                Uri uri = (Uri) this.payload;
                int defaultResult = SettingsBackupActivity.DEFAULT_RESULT;
                try {
                    // Reads settings_layout.json from the archive at uri and imports it. The
                    // outcome goes back through runOnUiThread: a success runnable, error code 1
                    // for UnsupportedImportException, or error code 2 for any other exception.
                    BackupData importBackup = SettingsImport.importBackup(settingsBackupActivity, GestureArchiveStore.readJsonArchive(settingsBackupActivity, uri, "settings_layout.json"));
                    settingsBackupActivity.runOnUiThread(new BackupRunnable(settingsBackupActivity, importBackup, 1));
                    return;
                } catch (UnsupportedImportException unsupported) {
                    settingsBackupActivity.runOnUiThread(new BackupErrorRunnable(settingsBackupActivity, 1));
                    return;
                } catch (Exception failure) {
                    settingsBackupActivity.runOnUiThread(new BackupErrorRunnable(settingsBackupActivity, 2));
                    return;
                }
            case 25:
                SettingsNavigationHelper.onJsonSaveFinished((Activity) this.payload, (File) this.target);
                return;
            case 26:
                SettingsNavigationHelper.runJsonSaveTask((Callable) this.target, (Activity) this.payload);
                return;
            case 27:
                SoundSetting.importAudioFiles((SoundSetting) this.target, (LinkedHashSet) this.payload);
                return;
            case 28:
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.target;
                MediaPlayer mediaPlayer = (MediaPlayer) this.payload;
                // compareAndSet lets only the first run holding this flag release the player.
                // Later runs, or a run after other code sharing the flag has set it, skip the
                // release.
                if (atomicBoolean.compareAndSet(false, true)) {
                    mediaPlayer.release();
                    return;
                }
                return;
            default:
                SoundThemeManager soundThemeManager = (SoundThemeManager) this.target;
                DispatchRunnable dispatchRunnable = (DispatchRunnable) this.payload;
                // Every kind without its own case lands here. getClass() throws
                // NullPointerException for a null target before the payload runs. The nested
                // runnable then runs on this thread, and afterwards a long toast is shown with
                // primary as the Context.
                soundThemeManager.getClass();
                dispatchRunnable.run();
                Toast.makeText((Context) soundThemeManager.primary, R.string.reader_sound_preview_unavailable, Toast.LENGTH_LONG).show();
                return;
        }
    }

    /**
     * General constructor. The caller must give target and payload the types that run() expects
     * for kind.
     */
    public DispatchRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
}
