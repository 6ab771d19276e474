/*
 * The cases cover plugin launching, profile saving and import results, an app picker dialog, and
 * reader control activation. They also handle deferred speech and speech polling, keyboard request
 * completion, sound file import and preview, one-time media player release, and tab focus. Many
 * cases return early when state has changed since the runnable was built: a closed speech queue, a
 * finishing activity, a control that is no longer current, or a pending item that is already
 * removed. The speech cases share a SpeechQueue's lock, closed flag, speaking flag and handler.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlezo.accessimind.TabBarHelper;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimind.settings.SoundSetting;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;
import com.ixlezo.accessimindreader.plugins.PluginsActivity;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * One runnable type that carries two untyped operands and picks its behavior by kind. Each case
 * casts first and second to the types it expects, so a mismatched pair fails with
 * ClassCastException when run, not when built. The library-copy branches (kind 13 and the former
 * default, the braille keyboard tutorial) are kept in DispatchRunnable2LibraryRoles, the older
 * reader host's AI recognition steps (kinds 5 to 8) in DispatchRunnable2UnplacedRoles; other kinds
 * do nothing.
 */
public final class DispatchRunnable2 implements Runnable {
    /**
     * Fixed at construction along with both operands, so each run of one instance takes the same
     * case.
     */
    public final int kind;
    /**
     * Its expected type depends on kind; for example, kind 10 needs a SpeechQueue here and a
     * PendingSpeech in second.
     */
    public final Object first;
    public final Object second;

    /**
     * Arguments come in the order first, kind, second, unlike the field order.
     */
    public DispatchRunnable2(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                final PluginsActivity pluginsActivity = (PluginsActivity) this.first;
                final CommandDefinition commandDefinition = (CommandDefinition) this.second;
                int unusedFlag = PluginsActivity.DEFAULT_FLAG;
                // Nothing runs when no validated plugin is available; otherwise the command's
                // entry is passed to it.
                final PluginDescriptor readValidatedPlugin = pluginsActivity.validatedPlugin();
                if (readValidatedPlugin != null) {
                    pluginsActivity.runPlugin(readValidatedPlugin, commandDefinition.entry);
                    return;
                }
                return;
            case 1:
                ProfileManager profileManager = (ProfileManager) this.first;
                Consumer consumer = (Consumer) this.second;
                // The message is set before listeners are notified, so they see the save error;
                // the consumer receives 0 before that notification.
                profileManager.messageRes = R.string.profiles_save_error;
                consumer.accept(0L);
                profileManager.notifyListeners();
                return;
            case 2:
                final ProfilesActivity profilesActivity = (ProfilesActivity) this.first;
                final NameCountPair nameCountPair = (NameCountPair) this.second;
                int unusedState = ProfilesActivity.DEFAULT_STATE;
                // The count from the pair fills the completion message, and the OK button only
                // closes the dialog.
                new AlertDialog.Builder(profilesActivity).setTitle(R.string.reader_settings_import_profile_title).setMessage(profilesActivity.getString(R.string.reader_settings_import_profile_complete, nameCountPair.count)).setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null).show();
                profilesActivity.lastRenderedState = "";
                profilesActivity.refreshPreferences();
                return;
            case 3:
                final ProfilesActivity activity = (ProfilesActivity) this.first;
                ArrayList arrayList = (ArrayList) this.second;
                int unusedState2 = ProfilesActivity.DEFAULT_STATE;
                // Builds nothing unless the activity is still resumed and not finishing, since the
                // dialog needs a live window.
                if (activity.isFinishing() || !activity.resumed) {
                    return;
                }
                if (arrayList.isEmpty()) {
                    Toast.makeText(activity, R.string.profiles_no_apps, Toast.LENGTH_LONG).show();
                    return;
                }
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                EditText editText = new EditText(activity);
                editText.setSingleLine(true);
                editText.setHint(R.string.profiles_app_search);
                linearLayout.addView(editText);
                ListView listView = new ListView(activity);
                // The height is 360 dp in pixels, so density 2.0 gives 720 px.
                linearLayout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (activity.getResources().getDisplayMetrics().density * 360.0f)));
                // The filter reads from this copy and the click listener uses it; the adapter
                // starts empty and is filled by the filter.
                final ArrayList arrayList2 = new ArrayList(arrayList);
                final ArrayAdapter arrayAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, new ArrayList());
                listView.setAdapter(arrayAdapter);
                TaskRunnable2 taskRunnable2 = new TaskRunnable2(editText, arrayList2, arrayAdapter, arrayList, 7);
                editText.addTextChangedListener(new RunnableTextWatcher(taskRunnable2));
                // Runs the filter once while the search box is still empty, so the list is filled
                // before the user types; the text watcher reruns it on each change.
                taskRunnable2.run();
                final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.profiles_choose_app).setView(linearLayout).setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null).create();
                listView.setOnItemClickListener(new ProfileItemClickListener(activity, arrayList2, dialog, 0));
                dialog.show();
                return;
            case 4:
                ProfilesActivity profilesActivity2 = (ProfilesActivity) this.first;
                profilesActivity2.pendingAction = (Runnable) this.second;
                ProfileManager profileManager2 = profilesActivity2.store;
                profileManager2.checkReady();
                long previousVersion = profileManager2.versionCounter;
                // If saving left versionCounter unchanged, updateVersion is called, and
                // saveRequestedAt is read after that update.
                profileManager2.saveChanges(true);
                if (previousVersion == profileManager2.versionCounter) {
                    profileManager2.updateVersion();
                }
                profilesActivity2.saveRequestedAt = profileManager2.versionCounter;
                profilesActivity2.refreshPreferences();
                return;
            case 9:
                ReaderSelectionController readerSelectionController = (ReaderSelectionController) this.first;
                String controlName = (String) this.second;
                // All three checks must hold when this runs: the host is unlocked and enabled, no
                // menu or dialog is showing, and the posted control name is still the current one.
                if (readerSelectionController.host.isUnlockedAndEnabled() && !readerSelectionController.host.isMenuOrDialogShowing() && controlName.equals(readerSelectionController.currentControl)) {
                    for (Object item : readerSelectionController.hooks.buildMenuItems()) {
                        FeatureProbe fantomControlActivationProbe = (FeatureProbe) item;
                        // Only the first available probe with this name is used; the loop stops
                        // there.
                        if (controlName.equals(fantomControlActivationProbe.getName()) && fantomControlActivationProbe.available()) {
                            fantomControlActivationProbe.isEnabled();
                            return;
                        }
                    }
                    return;
                }
                return;
            case 10:
                SpeechQueue speechQueue = (SpeechQueue) this.first;
                PendingSpeech pendingSpeech = (PendingSpeech) this.second;
                // Removal under the queue's lock decides who handles the item. If it is already
                // gone, this run does nothing, so each pending item is handled by at most one
                // successful removal.
                synchronized (speechQueue.pendingQueue) {
                    if (!speechQueue.pendingQueue.remove(pendingSpeech)) {
                        return;
                    }
                }
                // A closed queue, or a runTask on the current request that returns false,
                // completes the caller with status 3 instead of running the action.
                if (speechQueue.closed) {
                    SpeechCompletion speechCompletion = pendingSpeech.completion;
                    if (speechCompletion != null) {
                        speechCompletion.complete(3);
                        return;
                    }
                    return;
                } else if (!speechQueue.runTask(speechQueue.currentRequest)) {
                    SpeechCompletion speechCompletion2 = pendingSpeech.completion;
                    if (speechCompletion2 != null) {
                        speechCompletion2.complete(3);
                        return;
                    }
                    return;
                } else {
                    // Restarts the active dictation recognizer, if there is one, before the
                    // deferred action runs.
                    VoiceDictationController voiceDictationController = speechQueue.activeSession;
                    if (voiceDictationController != null) {
                        voiceDictationController.retryRecognizer();
                    }
                    try {
                        pendingSpeech.action.getAsBoolean();
                        return;
                    } catch (RuntimeException e) {
                        // Only the exception's class name is logged, not its message.
                        Log.w("AccessiMindHost", "Deferred speech failed: " + e.getClass().getSimpleName());
                        return;
                    } finally {
                        // Runs after the action whether it returned or threw, so the speaking
                        // state is updated either way.
                        speechQueue.updateSpeakingState();
                    }
                }
            case 11:
                SpeechQueue speechQueue2 = (SpeechQueue) this.first;
                VoiceDictationController voiceDictationController2 = (VoiceDictationController) this.second;
                // After close, nothing is restarted or rescheduled.
                if (speechQueue2.closed) {
                    return;
                }
                // Retries only if the given controller is still the queue's active session.
                if (voiceDictationController2 != null && voiceDictationController2 == speechQueue2.activeSession) {
                    voiceDictationController2.retryRecognizer();
                }
                // Observers are notified only on the change from false to true, not on every call.
                if (!speechQueue2.speaking) {
                    speechQueue2.speaking = true;
                    speechQueue2.notifyObservers(true);
                }
                Handler handler = speechQueue2.handler;
                SpeechRunnable pollTask = speechQueue2.pollRunnable;
                // Removing before posting keeps at most one pending poll, which is pushed back to
                // 100 ms from now.
                handler.removeCallbacks(pollTask);
                handler.postDelayed(pollTask, 100L);
                return;
            case 12:
                ((SpeechQueue) this.first).runTask((MessageDispatcher) this.second);
                return;
            case 14:
                ((KeyboardSession) this.first).completeRequest((KeyboardRequest) this.second, null, true);
                return;
            case 15:
                ((ErrorCallback) this.first).onSuccess((String) this.second);
                return;
            case 16:
                ErrorCallback errorCallback = (ErrorCallback) this.first;
                KeyboardRequest request = (KeyboardRequest) this.second;
                errorCallback.session.completeRequest(request, null, true);
                return;
            case 17:
                SoundSetting.importAudioFiles((SoundSetting) this.first, (LinkedHashSet) this.second);
                return;
            case 18:
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.first;
                MediaPlayer mediaPlayer = (MediaPlayer) this.second;
                // Only the first runner to flip the shared flag from false to true releases the
                // player, so several runnables sharing one flag release it only once.
                if (atomicBoolean.compareAndSet(false, true)) {
                    mediaPlayer.release();
                    return;
                }
                return;
            case 19:
                SoundThemeManager soundThemeManager = (SoundThemeManager) this.first;
                DispatchRunnable2 dispatchRunnable2 = (DispatchRunnable2) this.second;
                // Runs the nested runnable before showing the unavailable-preview toast, using the
                // manager's primary object as the Context.
                dispatchRunnable2.run();
                Toast.makeText((Context) soundThemeManager.primary, R.string.reader_sound_preview_unavailable, Toast.LENGTH_LONG).show();
                return;
            case 20:
                View view = (View) this.first;
                // The operands are reversed here: first holds the View and second holds the
                // Activity.
                TabBarHelper.focusAndReveal((Activity) this.second, view);
                return;
        }
    }
}
