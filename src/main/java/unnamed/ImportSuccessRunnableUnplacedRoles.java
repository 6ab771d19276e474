/*
 * The roles of ImportSuccessRunnable that belong to other versions of the program and have no
 * place in the running one: IME editor checks, voice command and Lua editor callbacks, OCR
 * language errors, model import, dialog focus, plugin audio loading, profile import, capture and
 * item binding callbacks, settings announcements, sound theme choices and the backup result
 * delivery. Nothing builds ImportSuccessRunnable with these kinds (only kind 5 is built) and the
 * callees or their types are absent from the tree, so these branches were taken out of
 * ImportSuccessRunnable as they were written; nothing calls this class and it stays out of the
 * build.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CancellationSignal;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.google.android.accessibility.accessimind.keyboard.settings.ExpandableHeaderPreference;
import com.google.android.accessibility.accessimind.keyboard.settings.SettingsFragment;
import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmVoiceActionEngine;
import com.ixlezo.accessimind.ai.OcrLanguages;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimind.settings.UiCustomizationSettingsActivity;
import com.ixlezo.accessimind.tts.ShutdownSpeechAnnouncer;
import com.ixlezo.accessimind.tts.TextToSpeak;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.gestures.JieshuoGestureImportActivity;
import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;
import com.ixlezo.accessimindreader.plugins.PluginAudioPlaybackService;
import com.ixlezo.accessimindsdk.ai.local.LocalModelManager;
import com.ixlezo.accessimindsdk.host.ReaderCaptureLease;
import com.ixlezo.accessimindsdk.runtime.LuaEditActivity;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

public final class ImportSuccessRunnableUnplacedRoles implements Runnable {
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public ImportSuccessRunnableUnplacedRoles(Object arg1, Object arg2, Object arg3, int kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void run() {
        AssetFileDescriptor openAssetFileDescriptor;
        int kind = this.kind;
        boolean flag = true;
        switch (kind) {
            case 0:
                EditorToken token = (EditorToken) this.arg1;
                EditorSession session = (EditorSession) this.arg2;
                DeferredTask task = (DeferredTask) this.arg3;
                WeakReference weakReference = AccessimindIME.instanceRef;
                // The short-circuit means session.accepts is never called with a null token. A
                // null token or a rejected token both leave the task unrun.
                if (token == null || !session.accepts(token)) {
                    flag = false;
                }
                if (flag) {
                    task.execute();
                    return;
                }
                return;
            case 1:
                AmVoiceActionEngine.runCommand((AmVoiceActionEngine) this.arg1, (String) this.arg2, (List) this.arg3);
                return;
            case 4:
                OcrLanguages ocrLanguages = (OcrLanguages) this.arg1;
                OcrResult.OCRListener ocrListener = (OcrResult.OCRListener) this.arg2;
                String str = (String) this.arg3;
                // An error string is passed on only while the operation is not cancelled. After
                // cancellation the result is dropped without notice.
                if (!ocrLanguages.cancelled.get()) {
                    ocrListener.onError(str);
                    return;
                }
                return;
            case 8:
                LocalModelManager.importFromUri((LocalModelManager) this.arg1, (Uri) this.arg2, (ModelImportCallback) this.arg3);
                return;
            case 9:
                LuaEditActivity.showEntries((LuaEditActivity) this.arg1, (ArrayList) this.arg2, (ArrayList) this.arg3);
                return;
            case 10:
                LuaEditActivity.openScript((LuaEditActivity) this.arg1, (File) this.arg2, (Context) this.arg3);
                return;
            case 11:
                DialogFocusHelper focusHelper = (DialogFocusHelper) this.arg1;
                AlertDialog alertDialog = (AlertDialog) this.arg2;
                View focusTarget = (View) this.arg3;
                // Acts only if this dialog is still the one the helper tracks and it is still on
                // screen. A dismissed or replaced dialog is left alone.
                if (focusHelper.dialog == alertDialog && alertDialog.isShowing()) {
                    // If the dialog shows a list with at least one row, focus goes to the first
                    // row instead of the target that was passed in.
                    if (alertDialog.getListView() != null && alertDialog.getListView().getChildCount() > 0) {
                        focusTarget = alertDialog.getListView().getChildAt(0);
                    }
                    focusTarget.requestFocus();
                    // 64 is AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS
                    focusTarget.performAccessibilityAction(64, null);
                    return;
                }
                return;
            case 12:
                PluginAudioPlaybackService pluginAudioPlaybackService = (PluginAudioPlaybackService) this.arg1;
                PlaybackRequest playbackRequest = (PlaybackRequest) this.arg2;
                CancellationSignal cancellationSignal = (CancellationSignal) this.arg3;
                Object serviceLock = PluginAudioPlaybackService.lock;
                try {
                    // A failed open, from an IOException or a runtime error, leaves the descriptor
                    // null instead of ending the action. Case 13 then handles that null as a
                    // failure.
                    openAssetFileDescriptor = pluginAudioPlaybackService.getContentResolver().openAssetFileDescriptor((Uri) playbackRequest.uri, "r", cancellationSignal);
                } catch (IOException | RuntimeException ignored) {
                    openAssetFileDescriptor = null;
                }
                // Posts kind 13 with the same service and request and the opened descriptor, which
                // may be null. If the post is refused, Handler.post returns false, and the
                // descriptor is closed here because no follow-up will ever own it.
                if (!PluginAudioPlaybackService.mainHandler.post(new ImportSuccessRunnable((Object) pluginAudioPlaybackService, (Object) playbackRequest, (Object) openAssetFileDescriptor, 13)) && openAssetFileDescriptor != null) {
                    try {
                        // Errors while closing are ignored, because nothing further depends on
                        // this descriptor.
                        openAssetFileDescriptor.close();
                        return;
                    } catch (IOException ignored) {
                        return;
                    }
                } else {
                    return;
                }
            case 13:
                PluginAudioPlaybackService pluginAudioPlaybackService2 = (PluginAudioPlaybackService) this.arg1;
                PlaybackRequest playbackRequest2 = (PlaybackRequest) this.arg2;
                AssetFileDescriptor assetFileDescriptor2 = (AssetFileDescriptor) this.arg3;
                Object serviceLock2 = PluginAudioPlaybackService.lock;
                // The descriptor is closed once this block ends, before a failure is handled.
                try (AssetFileDescriptor descriptor = assetFileDescriptor2) {
                    // A request that is no longer current, or is no longer playable, is dropped
                    // without a failure report. The try-with-resources block still closes its
                    // descriptor.
                    if (pluginAudioPlaybackService2.currentRequest != playbackRequest2 || !PluginAudioPlaybackService.isPlayable(playbackRequest2)) {
                        return;
                    }
                    // The pending load is cleared only once the request is confirmed current, so a
                    // stale result cannot clear a newer load.
                    pluginAudioPlaybackService2.pendingLoad = null;
                    // A null descriptor means the open in case 12 failed.
                    if (descriptor == null) {
                        pluginAudioPlaybackService2.handleFailure();
                        return;
                    }
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    pluginAudioPlaybackService2.player = mediaPlayer;
                    mediaPlayer.setAudioAttributes(PluginAudioPlaybackService.audioAttributes);
                    pluginAudioPlaybackService2.player.setOnPreparedListener(new PlayerPreparedListener(pluginAudioPlaybackService2, playbackRequest2));
                    pluginAudioPlaybackService2.player.setOnCompletionListener(new PlayerCompletionListener(0, pluginAudioPlaybackService2));
                    pluginAudioPlaybackService2.player.setOnErrorListener(new PlayerErrorListener(0, pluginAudioPlaybackService2));
                    // A negative declared length means the length is unknown, so the whole file is
                    // used. Otherwise only the declared range from the start offset is given to
                    // the player.
                    if (descriptor.getDeclaredLength() < 0) {
                        pluginAudioPlaybackService2.player.setDataSource(descriptor.getFileDescriptor());
                    } else {
                        pluginAudioPlaybackService2.player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getDeclaredLength());
                    }
                    // Preparation is asynchronous, so playback continues in
                    // PlayerPreparedListener. Errors that come later go to PlayerErrorListener.
                    pluginAudioPlaybackService2.player.prepareAsync();
                    return;
                } catch (IOException | RuntimeException e) {
                    // A failure is reported only if the request is still current and playable, the
                    // same test as at the start of the block.
                    if (pluginAudioPlaybackService2.currentRequest == playbackRequest2 && PluginAudioPlaybackService.isPlayable(playbackRequest2)) {
                        pluginAudioPlaybackService2.handleFailure();
                        return;
                    }
                    return;
                }
            case 14:
                ProfileImportTask profileImportTask = (ProfileImportTask) this.arg1;
                String str2 = (String) this.arg2;
                LinkedHashMap linkedHashMap = (LinkedHashMap) this.arg3;
                PrefsSnapshot prefsSnapshot = profileImportTask.snapshot;
                try {
                    // An empty name selects the snapshot's default profile, with its entries and
                    // default options. Any other name is applied directly through applyNamed.
                    if (str2.isEmpty()) {
                        prefsSnapshot.applySnapshot(prefsSnapshot.defaultName(), prefsSnapshot.entriesFor(prefsSnapshot.defaultName()), prefsSnapshot.defaultOptions(), linkedHashMap, null);
                        return;
                    }
                    prefsSnapshot.applyNamed(str2, linkedHashMap);
                    return;
                } catch (Exception ignored) {
                    // Any failure is turned into a profile task action posted to the task's
                    // handler. The exception itself is dropped.
                    profileImportTask.handler.post(new ProfileTaskAction(profileImportTask, 2));
                    return;
                }
            case 15:
                ProfileImportTask profileImportTask2 = (ProfileImportTask) this.arg1;
                ImportResult importResult = (ImportResult) this.arg2;
                Consumer consumer2 = (Consumer) this.arg3;
                profileImportTask2.getClass();
                try {
                    // All changes go into a copy, so a failure partway leaves the task's current
                    // store untouched.
                    ProfileStore updated = profileImportTask2.store.copy();
                    LinkedHashMap profiles = (LinkedHashMap) updated.profiles;
                    Iterator it = ((List) importResult.profileNames).iterator();
                    while (it.hasNext()) {
                        String str3 = (String) it.next();
                        // Profiles whose name already exists are skipped, and the existing one is
                        // kept unchanged.
                        if (!profiles.containsKey(str3)) {
                            // Caps the store at 32 profiles. With 31 existing profiles and two new
                            // names, the first is added (31 < 32) and the second throws, which
                            // discards the whole import, including the first.
                            if (profiles.size() < 32) {
                                ProfileStore profileStore = (ProfileStore) importResult.store;
                                NamedAttributes source = profileStore.getProfile(str3);
                                // Attributes are remapped against the updated store, while extras,
                                // titles and notes are copied from the imported store under the
                                // same name.
                                profiles.put(str3, new NamedAttributes(str3, AppSettingsHelper.remapAttributes(updated, source.attributes), source.extras));
                                ((LinkedHashMap) updated.titles).put(str3, (String) ((LinkedHashMap) profileStore.titles).get(str3));
                                ((LinkedHashMap) updated.notes).put(str3, (String) ((LinkedHashMap) profileStore.notes).get(str3));
                                if (((LinkedHashSet) profileStore.flagged).contains(str3)) {
                                    ((LinkedHashSet) updated.flagged).add(str3);
                                }
                            } else {
                                throw new IllegalArgumentException("profile_limit");
                            }
                        }
                    }
                    Iterator it2 = ((LinkedHashMap) ((ProfileStore) importResult.store).globalValues).entrySet().iterator();
                    while (it2.hasNext()) {
                        Map.Entry entry = (Map.Entry) it2.next();
                        LinkedHashMap existing = (LinkedHashMap) updated.globalValues;
                        // Global values are only added, never overwritten. An imported key that
                        // already exists keeps its current value.
                        if (!existing.containsKey((String) entry.getKey())) {
                            updated.putGlobalValue((String) entry.getKey(), (String) entry.getValue());
                        }
                    }
                    // The copy is committed first and only then replaces the task's store, so the
                    // store is not replaced if the commit throws.
                    updated.commit(true);
                    profileImportTask2.store = updated;
                    profileImportTask2.reloadProfiles();
                    // The consumer gets the selected profile id after the reload. On the error
                    // path it gets 0L instead.
                    consumer2.accept(profileImportTask2.selectedProfileId);
                    profileImportTask2.notifyListeners();
                    return;
                } catch (Exception ignored) {
                    // The error path sets the save error message but leaves the store as it was.
                    profileImportTask2.errorRes = R.string.profiles_save_error;
                    consumer2.accept(0L);
                    profileImportTask2.notifyListeners();
                    return;
                }
            case 16:
                ReaderCaptureLease.complete((AccessiMindAccessibilityService) this.arg1, this.arg2, this.arg3);
                return;
            case 17:
                ItemBindTask bindTask = (ItemBindTask) this.arg1;
                // The final false is passed through unchanged to the adapter's bindItem.
                bindTask.adapter.bindItem((ItemHolder) this.arg2, (String) this.arg3, false);
                return;
            case 18:
                SettingsFragment settingsFragment = (SettingsFragment) this.arg1;
                ExpandableHeaderPreference expandableHeaderPreference = (ExpandableHeaderPreference) this.arg2;
                String str4 = (String) this.arg3;
                View rootView = settingsFragment.rootView;
                // Without a root view no announcement is made. With one, the text is the header's
                // l value, a colon and the given string.
                if (rootView != null) {
                    rootView.announceForAccessibility(expandableHeaderPreference.l + ": " + str4);
                    return;
                }
                return;
            case 19:
                ShutdownSpeechAnnouncer.announce((AccessiMindAccessibilityService) this.arg1, (TextToSpeak) this.arg2, (String) this.arg3);
                return;
            case 20:
                SoundThemesActivity soundThemesActivity = (SoundThemesActivity) this.arg1;
                SoundSlot slot = (SoundSlot) this.arg2;
                SoundCategory category = (SoundCategory) this.arg3;
                int soundRequestCode = SoundThemesActivity.requestCode;
                // Two parallel lists: the first holds the labels shown in the dialog and the
                // second holds the stored values, kept at the same index for each choice.
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                arrayList.add(soundThemesActivity.getString(R.string.sound_value_theme_default));
                arrayList2.add("default");
                arrayList.add(soundThemesActivity.getString(R.string.sound_value_muted));
                arrayList2.add("none");
                arrayList.add(soundThemesActivity.getString(R.string.sound_theme_pick_audio_from_device));
                // Marker value for the entry that lets the user pick an audio file from the
                // device.
                arrayList2.add("__PICK_FILE__");
                try {
                    // Each audio file found in the SoundThemes directory is offered with a value
                    // of "file:" followed by its absolute path.
                    for (Object item : soundThemesActivity.soundRepository.listAudioFiles(AppDirs.getDirectory("SoundThemes"))) {
                        File file = (File) item;
                        arrayList.add(soundThemesActivity.getString(R.string.sound_theme_folder_audio_prefix, new Object[]{file.getName()}));
                        arrayList2.add("file:" + file.getAbsolutePath());
                    }
                } catch (Throwable ignored) {
                }
                // Built-in sounds always come last, after any folder files, whether or not listing
                // the folder succeeded.
                for (BuiltinSound sound : BuiltinSound.values()) {
                    arrayList.add(soundThemesActivity.getString(sound.labelRes));
                    arrayList2.add(sound.value());
                }
                // The title joins the slot label and the category title with an em dash.
                // SoundChoiceListener receives the value list, so a tapped index maps back to its
                // stored value.
                new AlertDialog.Builder(soundThemesActivity).setTitle(slot.label + " \u2014 " + soundThemesActivity.getString(category.titleRes)).setItems((CharSequence[]) arrayList.toArray(new String[0]), new SoundChoiceListener(soundThemesActivity, arrayList2, category, slot)).setNegativeButton(android.R.string.cancel, null).show();
                return;
            default:
                // Handles every kind not listed above.
                UiCustomizationSettingsActivity.deliverResult((UiCustomizationSettingsActivity) this.arg1, (Consumer) this.arg2, this.arg3);
                return;
        }
    }
}
