/*
 * Callable whose type selects one of three jobs, each using four untyped slots. Type 0 records the
 * host generation and the package name of the focused or active application window, then returns
 * the saved focus points. Type 1 resolves an action id, either directly or through a custom
 * gesture, and performs it. Any other type carries out an audio command for a bridge's folder. The
 * slots are cast separately in each case, so the caller must pass the objects that case expects.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.customgesture.CustomGesture;
import com.ixlezo.accessimind.customgesture.CustomGestureAction;
import com.ixlezo.accessimind.customgesture.CustomGestureManager;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.plugins.PluginAudioPlaybackService;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;
import com.ixlezo.accessimindsdk.host.ReaderContext;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;

public final class ActionTask implements Callable {

    public final int type;

    public final Object receiver;
    public final Object argument;
    public final Object data;
    public final Object output;

    /**
     * No casts happen here; a wrong object only fails when call reaches the matching case.
     */
    public ActionTask(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.type = i;
        this.receiver = obj;
        this.argument = obj2;
        this.data = obj3;
        this.output = obj4;
    }

    @Override
    public final Object call() throws JSONException, RequirementException {
        // Result flag for the audio cases; it starts false, and only a successful step sets it.
        boolean z = false;
        switch (this.type) {
            case 0: {
                FocusToolsController this_ = (FocusToolsController) this.receiver;
                AtomicLong atomicLong = (AtomicLong) this.argument;
                AbstractReaderHost readerHost = (AbstractReaderHost) this.data;
                AtomicReference atomicReference = (AtomicReference) this.output;
                // The generation is captured before the window scan, so it reflects the host at
                // the start of the lookup.
                atomicLong.set(readerHost.generation.get());
                String packageName = null;
                // The whole search is bounded to one second of uptime; past that, the package
                // stays null.
                long jUptimeMillis = SystemClock.uptimeMillis() + 1000;
                List<AccessibilityWindowInfo> windows = readerHost.service.getWindows();
                try {
                    // First pass looks for the focused application window, second for the active one
                    search:
                    for (int i = 0; i < 2; i++) {
                        // Each pass inspects at most the first 20 windows; windows that are not
                        // application windows are skipped.
                        for (int windowIndex = 0; windowIndex < Math.min(20, windows.size()); windowIndex++) {
                            if (SystemClock.uptimeMillis() > jUptimeMillis) {
                                break search;
                            }
                            AccessibilityWindowInfo accessibilityWindowInfo = windows.get(windowIndex);
                            if (accessibilityWindowInfo.getType() == AccessibilityWindowInfo.TYPE_APPLICATION && (i == 0 ? accessibilityWindowInfo.isFocused() : accessibilityWindowInfo.isActive())) {
                                AccessibilityNodeInfo root = accessibilityWindowInfo.getRoot();
                                if (root != null) {
                                    try {
                                        // Rechecking after getRoot means a root fetched past the
                                        // deadline still yields no package.
                                        if (SystemClock.uptimeMillis() <= jUptimeMillis) {
                                            packageName = FocusUtils.asString(root.getPackageName());
                                        }
                                    } finally {
                                        root.recycle();
                                    }
                                    // Leaving after the first matching window with a root ends
                                    // both passes, even when the deadline left the package unset.
                                    break search;
                                }
                            }
                        }
                    }
                } finally {
                    // Every window from getWindows is recycled, whether the search matched, timed
                    // out or threw.
                    for (AccessibilityWindowInfo accessibilityWindowInfo : windows) {
                        accessibilityWindowInfo.recycle();
                    }
                }
                // The reference receives null when no window qualified or time ran out.
                atomicReference.set(packageName);
                // The saved focus points are read after the lookup, whether or not a package was
                // found; null means the point storage could not be read.
                return new TypedAdapter(this_.context, 22).loadPoints();
            }
            case 1: {
                LuaAccessBridge luaAccessBridge = (LuaAccessBridge) this.receiver;
                String command = (String) this.argument;
                JSONArray jSONArray = (JSONArray) this.data;
                HostContract hostContract = (HostContract) this.output;
                String actionId = null;
                // An action command takes its id from the first argument; any other command is
                // treated as a gesture number.
                if ("action".equals(command)) {
                    actionId = LuaAccessBridge.stringArgument(jSONArray, 0);
                } else {
                    Object gestureArg = jSONArray.get(0);
                    // Only an Integer from 1 to 45 passes; a Long, a string or 0 makes require see
                    // false.
                    boolean validGesture = gestureArg instanceof Integer
                            && (Integer) gestureArg >= 1 && (Integer) gestureArg <= 45;
                    LuaAccessBridge.require("gesture_id", validGesture);
                    int gestureId = (Integer) gestureArg;
                    ReaderContext gestureHost = (ReaderContext) hostContract;
                    // When the host is not ready, no gesture is looked up and actionId stays null
                    // for the availability check below.
                    if (gestureHost.isReady()) {
                        for (CustomGesture gesture : CustomGestureManager.getInstance(gestureHost).getStore().getGestures()) {
                            if (gesture != null && !gesture.isContinuousPath()) {
                                // The gesture's finger count and direction signature are mapped
                                // first; a result of 0 means no mapping, so the stored platform
                                // gesture id is used.
                                int platformGesture = CustomGesture.mapDirectionSignatureToPlatformGesture(gesture.getFingerCount(),
                                        gesture.getDirectionSignature());
                                if (platformGesture == 0) {
                                    platformGesture = gesture.getPlatformGestureId();
                                }
                                if (platformGesture != gestureId) {
                                    continue;
                                }
                                CustomGestureAction action = gesture.getAction();
                                if (action != null && action.isLegacyAddon()) {
                                    ReaderActionRegistry.Entry gestureEntry = ReaderActionRegistry.resolve(action.getActionValue());
                                    if (gestureEntry != null && gestureEntry.isSupported(gestureHost.service)) {
                                        actionId = gestureEntry.id;
                                    }
                                }
                                // Only the first matching gesture counts; if its action is not a
                                // supported legacy add-on, actionId stays null.
                                break;
                            }
                        }
                    }
                }
                ReaderContext actionHost = (ReaderContext) hostContract;
                // Availability is checked against the resolved id before anything is recorded.
                LuaAccessBridge.require("action_unavailable", actionHost.getAvailableActions().containsKey(actionId));
                // The action is recorded even if the host then turns out not to be ready or the
                // action fails.
                luaAccessBridge.recordAction(actionId);
                AccessiMindAccessibilityService service = actionHost.service;
                ReaderActionRegistry.Entry entry = ReaderActionRegistry.resolve(actionId);
                // Because of short-circuiting, perform only runs for a ready host with a known,
                // supported entry; the result is boxed as a Boolean.
                return actionHost.isReady() && entry != null && entry.isSupported(service)
                        && entry.perform(service, service.getFocusView());
            }
            default: {
                LuaAccessBridge luaAccessBridge2 = (LuaAccessBridge) this.receiver;
                Uri uri = (Uri) this.argument;
                String command = (String) this.data;
                AudioTrack audioRequest = (AudioTrack) this.output;
                // The permission check and the folder check both run before the command is read,
                // so an unknown command is rejected only after both pass.
                luaAccessBridge2.checkAudioPermission();
                // The given uri must equal the folder uri derived from this bridge's context and
                // audio folder.
                LuaAccessBridge.require("audio_folder_required", uri.equals(AudioFolderStore.getFolderUri(luaAccessBridge2.context, luaAccessBridge2.audioFolder)));
                switch (command) {
                    case "audio_play": {
                        Context context = luaAccessBridge2.context;
                        String owner = luaAccessBridge2.audioFolder;
                        Uri trackUri = audioRequest.uri;
                        String title = audioRequest.title;
                        if (context != null && owner != null) {
                            // Leading whitespace is skipped by code point; if the scan reaches the
                            // end, the owner is blank.
                            int index = 0;
                            while (index < owner.length() && Character.isWhitespace(owner.codePointAt(index))) {
                                index += Character.charCount(owner.codePointAt(index));
                            }
                            // Only an owner with visible text may open a content track
                            if (index < owner.length()
                                    && trackUri != null && "content".equals(trackUri.getScheme()) && trackUri.getAuthority() != null) {
                                String label;
                                if (title != null) {
                                    // The title is trimmed of Unicode whitespace at both ends by
                                    // code point, so supplementary characters are never split.
                                    int start = 0;
                                    int end = title.length();
                                    while (start < end && Character.isWhitespace(title.codePointAt(start))) {
                                        start += Character.charCount(title.codePointAt(start));
                                    }
                                    while (end > start && Character.isWhitespace(Character.codePointBefore(title, end))) {
                                        end -= Character.charCount(Character.codePointBefore(title, end));
                                    }
                                    label = title.substring(start, end);
                                } else {
                                    label = "";
                                }
                                // A null or all-whitespace title falls back to the playback
                                // channel string resource.
                                if (label.isEmpty()) {
                                    label = context.getString(R.string.plugins_audio_playback_channel);
                                }
                                // Titles longer than 200 code points are cut at the 200th code
                                // point rather than the 200th char; for example, a 250 code point
                                // title keeps its first 200.
                                String shortLabel = label.codePointCount(0, label.length()) > 200
                                        ? label.substring(0, label.offsetByCodePoints(0, 200)) : label;
                                PluginAudioTrack newSession = new PluginAudioTrack(owner, trackUri, shortLabel);
                                synchronized (PluginAudioPlaybackService.lock) {
                                    // previous is kept so it can be restored if starting the
                                    // service fails.
                                    PluginAudioTrack previous = PluginAudioPlaybackService.currentTrack;
                                    // A session held by another owner is never replaced
                                    if (previous == null || owner.equals(previous.id)) {
                                        // The new session is installed before the open intent goes
                                        // out, while the lock is still held.
                                        PluginAudioPlaybackService.currentTrack = newSession;
                                        try {
                                            // The intent carries the new session's token as the
                                            // opaque part of a plugin-audio uri; a null component
                                            // or a RuntimeException counts as failure.
                                            if (context.startForegroundService(new Intent(context,
                                                    PluginAudioPlaybackService.class)
                                                    .setAction("plugin.audio.open")
                                                    .setData(Uri.fromParts("plugin-audio", newSession.key,
                                                    null))) != null) {
                                                z = true;
                                            }
                                        } catch (RuntimeException ignored) {
                                        }
                                        // On failure, the earlier session, or null, is restored,
                                        // so a failed start leaves the state as it was.
                                        if (!z) {
                                            PluginAudioPlaybackService.currentTrack = previous;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case "audio_pause": {
                        Context context = luaAccessBridge2.context;
                        String owner = luaAccessBridge2.audioFolder;
                        if (context != null) {
                            synchronized (PluginAudioPlaybackService.lock) {
                                // Pause and resume act only when isOwner accepts this bridge's
                                // folder.
                                if (PluginAudioPlaybackService.matchesCurrentId(owner)) {
                                    PluginAudioTrack session = PluginAudioPlaybackService.currentTrack;
                                    // The session is marked inactive before posting and stays
                                    // inactive even when the post is refused; the result is true
                                    // only if the handler accepted the task.
                                    session.active = false;
                                    if (PluginAudioPlaybackService.mainHandler.post(new PlaybackStopRunnable(session, 1))) {
                                        z = true;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case "audio_resume": {
                        Context context = luaAccessBridge2.context;
                        String owner = luaAccessBridge2.audioFolder;
                        if (context != null) {
                            synchronized (PluginAudioPlaybackService.lock) {
                                if (PluginAudioPlaybackService.matchesCurrentId(owner)) {
                                    PluginAudioTrack session = PluginAudioPlaybackService.currentTrack;
                                    // An already active session reports success without sending
                                    // another intent.
                                    if (session.active) {
                                        z = true;
                                    } else {
                                        session.active = true;
                                        try {
                                            if (context.startForegroundService(new Intent(context,
                                                    PluginAudioPlaybackService.class)
                                                    .setAction("plugin.audio.resume")
                                                    .setData(Uri.fromParts("plugin-audio", session.key,
                                                    null))) != null) {
                                                z = true;
                                            }
                                        } catch (RuntimeException ignored) {
                                        }
                                        // A refused or failed start rolls the active flag back, so
                                        // a later resume tries again.
                                        if (!z) {
                                            session.active = false;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case "audio_stop":
                        z = PluginAudioPlaybackService.stopTrackById(luaAccessBridge2.context, luaAccessBridge2.audioFolder);
                        break;
                    default:
                        // Any other command name is rejected with the same code as an unavailable
                        // action.
                        throw new RequirementException("action_unavailable");
                }
                return Boolean.valueOf(z);
            }
        }
    }
}
