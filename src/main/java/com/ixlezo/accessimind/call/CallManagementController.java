/*
 * Keeps a screen reader usable during phone calls. It raises the accessibility stream when a call
 * starts and puts music and accessibility volumes back afterwards, answers, declines and ends
 * calls from gestures, switches between earpiece and speaker from swipes or the proximity sensor,
 * and presses dialpad keys found under the finger. A single instance is reached through static
 * dispatch methods that the accessibility service calls with events, gestures, volume keys and
 * call state changes. Call state, the pre-call volume snapshot (also persisted) and the route
 * flags are shared by all these paths. Delayed checks on the main looper confirm call actions,
 * speaker switches and the post-call volume restore.
 */
package com.ixlezo.accessimind.call;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.settings.SettingsPreservationManager;
import com.ixlezo.accessimindreader.R;

import java.util.List;

import unnamed.AccessibilityCallHelper;
import unnamed.CallStateHelper;

/**
 * The fields below only make sense together: savedMusicVolume and savedAccessibilityVolume form
 * the snapshot taken before a call, and the speaker flags record who changed the route and by
 * which API, so the same path can undo it.
 */
public final class CallManagementController {

    private static final String TAG = "CallMgmtCtrl";
    public static final String PREF_SINGLE_FINGER_CALL_VOLUME = "pref_single_finger_call_volume_key";
    public static final String PREF_INCOMING_CALL_SWIPES = "pref_incoming_call_swipes_key";
    public static final String PREF_CALL_DIALPAD_DOUBLE_TAP = "pref_call_dialpad_double_tap_key";
    public static final String PREF_AUTO_SPEAKERPHONE = "pref_auto_speakerphone_key";
    /**
     * Fraction of the accessibility stream's maximum that acts as the floor during a call; with a
     * maximum of 15 the floor is round(12.75) = 13.
     */
    private static final float MIN_INCALL_SR_VOLUME_RATIO = 0.85f;
    /**
     * Raw stream number for the accessibility stream, passed straight to AudioManager volume calls
     * and to ToneGenerator.
     */
    private static final int STREAM_ACCESSIBILITY = 10;

    /**
     * The post-call restore runs at both of these delays; if the audio mode is still not normal
     * after the second run, it repeats every POST_CALL_ROUTE_RECHECK_MS until
     * POST_CALL_ROUTE_TIMEOUT_MS after the restore object was created.
     */
    private static final long POST_CALL_FIRST_CHECK_MS = 250L;
    private static final long POST_CALL_SECOND_CHECK_MS = 800L;
    private static final long POST_CALL_ROUTE_RECHECK_MS = 400L;
    private static final long POST_CALL_ROUTE_TIMEOUT_MS = 4000L;
    /**
     * After a swipe switches the route, the route is checked once at once and then up to four more
     * times 250 ms apart, about one second in all, before the switch is reported as failed.
     */
    private static final int SPEAKER_ROUTE_RECHECKS = 4;
    private static final long SPEAKER_ROUTE_RECHECK_MS = 250L;
    /**
     * Keys of a snapshot that survives a process restart; SNAPSHOT_ACTIVE marks that a call's
     * volumes were captured and not yet restored.
     */
    private static final String AUDIO_SESSION_PREFS = "accessimind_call_audio_session";
    private static final String SNAPSHOT_ACTIVE = "active";
    private static final String SNAPSHOT_MUSIC = "music";
    private static final String SNAPSHOT_ACCESSIBILITY = "accessibility";
    private static final String SNAPSHOT_IN_CALL_ACCESSIBILITY = "in_call_accessibility";

    /**
     * Created lazily by getInstance and kept for the life of the process; every static entry point
     * goes through it.
     */
    private static CallManagementController instance;

    private final Context appContext;
    private final AudioManager audioManager;
    private final SharedPreferences audioSession;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True once the in-call floor has been considered for the current call, so the boost is
     * applied at most once per call and a level the user picks later in the call is not
     * overridden.
     */
    private boolean inCallAudioBoosted;
    /**
     * Accessibility volume last recorded as the in-call level, or -1; after the call it tells the
     * restore which value is its own boost to undo.
     */
    private int lastInCallAccessibilityVolume = -1;
    /**
     * Pre-call volumes, -1 when no snapshot is held; capturePreCallVolume fills both and
     * restorePostCallAudioState clears both.
     */
    private int savedAccessibilityVolume = -1;
    private int savedMusicVolume = -1;
    // Call states: 0 idle, 1 ringing, 2 in call, -1 unknown.
    private volatile int currentTelephonyCallState = 0;
    /**
     * Delayed check that speaks a failure if an answer, decline or hang-up has not changed the
     * call state within 2.5 s; pendingCallActionState and pendingCallAnswer hold its parameters,
     * and a state of -1 means no check.
     */
    private Runnable pendingCallActionCheck;
    private int pendingCallActionState = -1;
    private boolean pendingCallAnswer;
    /**
     * Set when an idle state is reported and cleared when a ringing or active state arrives; while
     * it holds together with an idle cached state, audibility and proximity handling do nothing.
     */
    private boolean callEndConfirmed;
    /**
     * Post-call restore that is still scheduled, or null; its run method compares itself with this
     * field so a cancelled or replaced instance stops.
     */
    private PostCallVolumeRestore pendingPostCallVolumeRestore;
    /**
     * Retry loop that declines a ringing call from the in-call screen, or null when none is
     * running.
     */
    private Runnable pendingIncomingDecline;
    private ToneGenerator dtmfToneGenerator;
    /**
     * Set when the user switched the route by swipe; proximity changes are then ignored until the
     * call ends or the reader stops.
     */
    private boolean manualSpeakerOverride;
    /**
     * Together with proximityRouteGeneration this gates the deferred speaker click: every
     * route-affecting change increments the generation, so a delayed callback carrying an older
     * number does nothing.
     */
    private boolean proximityWantsSpeaker;
    /**
     * True while the speaker route was turned on by the proximity path and has to be turned back
     * when the phone is near again or the call ends.
     */
    private boolean speakerForcedByProximity;
    /**
     * Records that the route was changed with setSpeakerphoneOn rather than a communication
     * device, so the route is undone with the same API.
     */
    private boolean speakerForcedWithLegacyApi;
    private long proximityRouteGeneration;
    private boolean samsungSpeakerChangedByProximity;
    /**
     * True when a swipe changed the route; call end and reader stop then release it.
     */
    private boolean speakerRouteSetBySwipe;
    /**
     * Delayed route confirmation after a swipe; while it is set, further speaker swipes are
     * ignored.
     */
    private Runnable pendingSpeakerAnnouncement;

    /**
     * Dialpad key last hovered during the current touch interaction; lastHoveredDialpadNodeOwned
     * says whether it is a copy this class must recycle.
     */
    private AccessibilityNodeInfo lastHoveredDialpadNode;
    private char lastHoveredDialpadDigit;
    private boolean lastHoveredDialpadNodeOwned;
    /**
     * True between a touch-interaction start and its end; hover events update the target only
     * while it holds.
     */
    private boolean trackingDialpadTouch;
    /**
     * Uptime until which a new touch interaction is not tracked, so the click the service injects
     * onto a key does not start another press.
     */
    private long ignoreInjectedDialpadUntilMs;

    /**
     * Reloads an unfinished snapshot: if the process stopped during a call, the stored pre-call
     * volumes and in-call level come back and inCallAudioBoosted is set, so the next idle state
     * still restores them and the floor is not applied a second time.
     */
    private CallManagementController(Context context) {
        Context safeContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        appContext = safeContext;
        audioManager = (AudioManager) safeContext.getSystemService(Context.AUDIO_SERVICE);
        // Device-protected storage can be read and written while the device is still locked after
        // boot, so the snapshot stays reachable in that window.
        Context storageContext = safeContext.createDeviceProtectedStorageContext();
        audioSession = (storageContext != null ? storageContext : safeContext)
                .getSharedPreferences(AUDIO_SESSION_PREFS, Context.MODE_PRIVATE);
        SharedPreferences session = audioSession;
        if (session.getBoolean(SNAPSHOT_ACTIVE, false)) {
            savedMusicVolume = session.getInt(SNAPSHOT_MUSIC, -1);
            savedAccessibilityVolume = session.getInt(SNAPSHOT_ACCESSIBILITY, -1);
            lastInCallAccessibilityVolume = session.getInt(SNAPSHOT_IN_CALL_ACCESSIBILITY, -1);
            inCallAudioBoosted = true;
        }
    }

    /**
     * The dispatch methods ignore a null service and create the controller on first use, with the
     * service as context.
     */
    public static void dispatchAccessibilityEvent(AccessiMindAccessibilityService service, AccessibilityEvent event) {
        if (service == null || event == null) return;
        getInstance(service).onAccessibilityEvent(service, event);
    }

    public static boolean dispatchCallGesture(AccessiMindAccessibilityService service, int actionId) {
        if (service == null) return false;
        return getInstance(service).handleCallGesture(service, actionId);
    }

    public static void dispatchCallStateChanged(AccessiMindAccessibilityService service, int state) {
        if (service == null) return;
        getInstance(service).onCallStateChanged(service, state);
    }

    /**
     * Only action 1 (raise) and action 2 (lower) qualify, and only when single-finger volume is
     * enabled and the call state resolves to active; adjustCallVolume then changes the voice-call
     * stream.
     */
    public static boolean dispatchInCallVolumeSwipe(AccessiMindAccessibilityService service, int actionId) {
        if (service == null || (actionId != 2 && actionId != 1)) {
            return false;
        }
        CallManagementController controller = getInstance(service);
        return controller.isSingleFingerCallVolumeEnabled()
                && controller.callGestureState(service) == 2
                && controller.adjustCallVolume(service, actionId);
    }

    /**
     * Actions 1 and 2 are the only accepted swipes; what each one does depends on whether the call
     * is ringing or active.
     */
    public static boolean dispatchIncomingCallSwipe(AccessiMindAccessibilityService service, int actionId) {
        if (service == null || (actionId != 2 && actionId != 1)) {
            return false;
        }
        return getInstance(service).handleIncomingCallSwipe(service, actionId);
    }

    /**
     * Synchronized like getInstance, and it never creates the controller, since with none there is
     * nothing to stop.
     */
    public static synchronized void dispatchReaderStopped() {
        if (instance != null) instance.onReaderStopped();
    }

    /**
     * Keeps the first caller's context; later calls return the same instance whatever they pass.
     */
    public static synchronized CallManagementController getInstance(Context context) {
        if (instance == null) {
            instance = new CallManagementController(context);
        }
        return instance;
    }

    public static void onVolumeKeyAdjusted(AccessiMindAccessibilityService service, int direction) {
        if (service == null) return;
        getInstance(service).syncInCallScreenReaderVolume(service, direction);
    }

    /**
     * Lets the early accessibility restore happen before speech starts; it only runs on the main
     * thread, the thread on which mainHandler runs the restore checks, so the two cannot
     * interleave.
     */
    public static void reconcileVolumeBeforePlatformSpeech() {
        if (Looper.myLooper() != Looper.getMainLooper()) return;
        CallManagementController controller = instance;
        if (controller != null) controller.reconcilePendingAccessibility();
    }

    /**
     * Feature switches live in the app's default preferences, apart from the audio snapshot store.
     */
    private SharedPreferences prefs() {
        return SettingsPreservationManager.getDefaultSharedPreferences(appContext);
    }

    public boolean isSingleFingerCallVolumeEnabled() {
        return prefs().getBoolean(PREF_SINGLE_FINGER_CALL_VOLUME, false);
    }

    public void setSingleFingerCallVolumeEnabled(boolean enabled) {
        prefs().edit().putBoolean(PREF_SINGLE_FINGER_CALL_VOLUME, enabled).apply();
    }

    public boolean isIncomingCallSwipesEnabled() {
        return prefs().getBoolean(PREF_INCOMING_CALL_SWIPES, false);
    }

    /**
     * Turning swipes off also stops a pending decline retry and a pending speaker confirmation,
     * both of which belong to the swipe feature.
     */
    public void setIncomingCallSwipesEnabled(boolean enabled) {
        prefs().edit().putBoolean(PREF_INCOMING_CALL_SWIPES, enabled).apply();
        if (!enabled) {
            cancelPendingIncomingDecline();
            cancelSpeakerAnnouncement();
        }
    }

    public boolean isAutoSpeakerphoneEnabled() {
        return prefs().getBoolean(PREF_AUTO_SPEAKERPHONE, false);
    }

    public boolean isCallDialpadDoubleTapRequired() {
        return prefs().getBoolean(PREF_CALL_DIALPAD_DOUBLE_TAP, false);
    }

    public void setCallDialpadDoubleTapRequired(boolean enabled) {
        prefs().edit().putBoolean(PREF_CALL_DIALPAD_DOUBLE_TAP, enabled).apply();
    }

    /**
     * Turning the feature off undoes only what the proximity path changed: a speaker button it
     * clicked is clicked back off, and a speaker route it forced returns to the earpiece unless an
     * external device carries the call, in which case the flags are just dropped. The service then
     * re-evaluates whether to keep the sensor running.
     */
    public void setAutoSpeakerphoneEnabled(boolean enabled) {
        prefs().edit().putBoolean(PREF_AUTO_SPEAKERPHONE, enabled).apply();
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (!enabled) {
            proximityWantsSpeaker = false;
            proximityRouteGeneration++;
            if (samsungSpeakerChangedByProximity && !isExternalAudioDeviceActive()) {
                AccessibilityCallHelper.clickSpeakerButton(service, false);
            }
            samsungSpeakerChangedByProximity = false;
        }
        if (!enabled && speakerForcedByProximity) {
            if (isExternalAudioDeviceActive()) {
                speakerForcedByProximity = false;
                speakerForcedWithLegacyApi = false;
            } else {
                restoreEarpieceRoute();
            }
        }
        if (service != null) service.refreshCallProximityMonitoring();
    }

    /**
     * Proximity is monitored only for an active call (state 2) with the feature on, so a ringing
     * phone never starts the sensor.
     */
    public boolean shouldMonitorCallProximity() {
        return currentTelephonyCallState == 2 && isAutoSpeakerphoneEnabled();
    }

    /**
     * Far from the ear turns the speaker on and near turns it back to the earpiece. The speaker is
     * first requested through AudioManager; 400 ms later applyDeferredProximityRoute clicks the
     * on-screen speaker button if the route still is not speaker and nothing newer has happened.
     */
    public void handleProximityChanged(AccessiMindAccessibilityService service, boolean near) {
        // After a confirmed hang-up, late sensor readings are ignored.
        if (service == null || audioManager == null
                || (callEndConfirmed && currentTelephonyCallState == 0)) {
            return;
        }
        // A manual swipe choice, a disabled feature, no call or a ringing phone all leave the
        // route alone; a forced route is released here only once the call is gone.
        if (manualSpeakerOverride || !isAutoSpeakerphoneEnabled()
                || !isInActiveOrRingingCall(service) || service.isRinging()) {
            if (speakerForcedByProximity && !isInActiveOrRingingCall(service)) {
                releaseProximityRoute();
            }
            return;
        }
        // With a headset, Bluetooth or similar device on the call, the controller drops its claim
        // on the route without changing it, and the generation bump cancels a pending deferred
        // click.
        if (isExternalAudioDeviceActive()) {
            speakerForcedByProximity = false;
            speakerForcedWithLegacyApi = false;
            samsungSpeakerChangedByProximity = false;
            proximityWantsSpeaker = false;
            proximityRouteGeneration++;
            return;
        }
        if (!near) {
            proximityWantsSpeaker = true;
            // If the speaker is already on, by this path or any other, there is nothing to do and
            // no deferred click is posted.
            if (speakerForcedByProximity || isSpeakerphoneActive()) return;
            speakerForcedByProximity = enableSpeakerphoneRoute();
            // The generation is taken after the request, so any later change, including a near
            // reading, invalidates this callback.
            final long generation = ++proximityRouteGeneration;
            mainHandler.postDelayed(
                    () -> applyDeferredProximityRoute(generation, service), 400L);
            return;
        }
        proximityWantsSpeaker = false;
        proximityRouteGeneration++;
        // The on-screen button is toggled back only if this path turned it on.
        if (samsungSpeakerChangedByProximity) {
            AccessibilityCallHelper.clickSpeakerButton(service, false);
            samsungSpeakerChangedByProximity = false;
        }
        if (speakerForcedByProximity) restoreEarpieceRoute();
    }

    /**
     * Moves the accessibility stream in step with a call-volume change. The new level becomes the
     * remembered in-call level only if the stream was at the remembered level beforehand or the
     * audio mode is normal.
     */
    public void syncInCallScreenReaderVolume(AccessiMindAccessibilityService service, int direction) {
        // A volume key while idle cancels the pending post-call restore, so it will not later
        // overwrite the level just chosen.
        if (currentTelephonyCallState == 0
                && pendingPostCallVolumeRestore != null) {
            cancelPendingPostCallVolumeRestore();
        }
        if (audioManager == null || (callEndConfirmed && currentTelephonyCallState == 0)
                || !isInActiveOrRingingCall(service)) return;
        try {
            // No adjustment happens unless the pre-call level is stored, so the restore always has
            // a value to return to.
            if (!capturePreCallVolume()) return;
            boolean rememberAfterAdjust = audioManager.getStreamVolume(STREAM_ACCESSIBILITY)
                    == lastInCallAccessibilityVolume
                    || audioManager.getMode() == AudioManager.MODE_NORMAL;
            audioManager.adjustStreamVolume(STREAM_ACCESSIBILITY, direction, 0);
            if (rememberAfterAdjust) {
                rememberInCallAccessibilityVolume(
                        audioManager.getStreamVolume(STREAM_ACCESSIBILITY));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Cancels all delayed call work and gives back a route set by swipe; a route forced by
     * proximity is left to the call-end path.
     */
    private void onReaderStopped() {
        cancelPendingIncomingDecline();
        cancelCallActionCheck();
        cancelSpeakerAnnouncement();
        manualSpeakerOverride = false;
        if (speakerRouteSetBySwipe) {
            if (!isExternalAudioDeviceActive()) releaseProximityRoute();
            speakerForcedWithLegacyApi = false;
            speakerRouteSetBySwipe = false;
        }
    }

    /**
     * The state read from CallStateHelper replaces the reported one unless it is unknown (-1).
     * Ringing or active arms gestures and the in-call floor; idle releases routes, ends dialpad
     * tracking, restores the pre-call volumes and frees the tone generator.
     */
    public void onCallStateChanged(AccessiMindAccessibilityService service, int telephonyState) {
        int liveState = service == null ? -1
                : CallStateHelper.readState(service);
        // A decline retry only makes sense while the phone is ringing.
        if (liveState != 1) cancelPendingIncomingDecline();
        if (liveState != -1) telephonyState = liveState;
        // The live state is passed in, so an unknown reading never cancels the check; the check
        // then fires and decides on its own.
        if (pendingCallActionCheck != null
                && callActionCompleted(liveState, pendingCallActionState, pendingCallAnswer)) {
            cancelCallActionCheck();
        }
        if (telephonyState == 2 || telephonyState == 1) {
            callEndConfirmed = false;
            // The snapshot is taken only on the idle-to-call transition, and before the post-call
            // restore is cancelled, because capturePreCallVolume uses a still-pending restore to
            // recognise the previous call's boost.
            if (currentTelephonyCallState == 0) capturePreCallVolume();
            cancelPendingPostCallVolumeRestore();
            currentTelephonyCallState = telephonyState;
            if (service != null) {
                service.setCallGestureRecognition(true);
                service.refreshCallProximityMonitoring();
            }
            ensureInCallAudibility(service);
        } else if (telephonyState == 0) {
            callEndConfirmed = true;
            currentTelephonyCallState = 0;
            proximityWantsSpeaker = false;
            proximityRouteGeneration++;
            samsungSpeakerChangedByProximity = false;
            if (service != null) {
                service.setCallGestureRecognition(false);
                service.refreshCallProximityMonitoring();
            }
            cancelSpeakerAnnouncement();
            manualSpeakerOverride = false;
            // A forced speaker route goes back to the default; with an external device on the call
            // the route is left as it is and only the flags are cleared.
            if (speakerForcedByProximity || speakerRouteSetBySwipe) {
                if (!isExternalAudioDeviceActive()) releaseProximityRoute();
                speakerForcedByProximity = false;
                speakerForcedWithLegacyApi = false;
                speakerRouteSetBySwipe = false;
            }
            clearHoveredDialpadState();
            // Restores the volumes after the route release; it also clears inCallAudioBoosted, so
            // the floor applies again on the next call.
            restorePostCallAudioState();
            releaseToneGenerator();
        }
    }

    /**
     * Raises the accessibility stream to at least MIN_INCALL_SR_VOLUME_RATIO of its maximum, once
     * per call, after making sure the pre-call level is stored. Example: with a maximum of 15 and
     * a current level of 7 the target is 13, which is set and remembered; a current level of 14 is
     * left alone.
     */
    public void ensureInCallAudibility(AccessiMindAccessibilityService service) {
        if (audioManager == null || (callEndConfirmed
                && currentTelephonyCallState == 0)) {
            return;
        }
        // With no cached call, it acts only if the service itself shows a ringing or in-call
        // screen.
        if (currentTelephonyCallState == 0
                && (service == null || (!service.isInCalling() && !service.isRinging()))) {
            return;
        }
        try {
            if (!capturePreCallVolume()) return;
            int maxAccessibility = audioManager.getStreamMaxVolume(STREAM_ACCESSIBILITY);
            int currentAccessibility = audioManager.getStreamVolume(STREAM_ACCESSIBILITY);
            // Math.max keeps the target at least 1, so the stream is never set to silence: a
            // maximum of 1 gives round(0.85) = 1.
            int targetAccessibility = Math.max(1,
                    Math.round(maxAccessibility * MIN_INCALL_SR_VOLUME_RATIO));
            if (!inCallAudioBoosted && currentAccessibility < targetAccessibility) {
                audioManager.setStreamVolume(STREAM_ACCESSIBILITY, targetAccessibility, 0);
                rememberInCallAccessibilityVolume(
                        audioManager.getStreamVolume(STREAM_ACCESSIBILITY));
            }
            // Marked even when nothing was raised, so a lower level the user picks during the call
            // is kept.
            inCallAudioBoosted = true;
        } catch (Throwable t) {
            Log.w(TAG, "ensureInCallAudibility error", t);
        }
    }

    /**
     * Sensor callback entry point; it does nothing while no service instance exists.
     */
    public static void onProximitySensorChanged(boolean near) {
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service == null) return;
        getInstance(service).handleProximityChanged(service, near);
    }

    // Runs after the delayed speaker request; applies only if no newer proximity change happened.
    private void applyDeferredProximityRoute(
            long generation, AccessiMindAccessibilityService service) {
        if (generation != proximityRouteGeneration || !proximityWantsSpeaker
                || currentTelephonyCallState != 2
                || !isAutoSpeakerphoneEnabled() || isExternalAudioDeviceActive()
                || isSpeakerphoneActive()) {
            return;
        }
        // Reaching this line means the AudioManager request has not produced a speaker route after
        // 400 ms, so AccessibilityCallHelper clicks the on-screen speaker button; success sets
        // both flags, so a near reading or disabling the feature clicks it back.
        if (AccessibilityCallHelper.clickSpeakerButton(service, true)) {
            samsungSpeakerChangedByProximity = true;
            speakerForcedByProximity = true;
        }
    }

    /**
     * Action 20 answers a ringing call or hangs up an active one, action 17 presses the focused
     * dialpad key, and other actions fall through to call volume when that is enabled. Returns
     * true whenever the gesture was consumed, including after a spoken failure.
     */
    public boolean handleCallGesture(AccessiMindAccessibilityService service, int actionId) {
        if (service == null) return false;
        int state = callGestureState(service);
        boolean ringing = state == 1;
        boolean activeCall = state == 2;
        if (actionId == 20 && (ringing || activeCall)) {
            cancelPendingIncomingDecline();
            cancelCallActionCheck();
            boolean completed;
            try {
                // Both service calls may throw; a throw counts as a failure.
                completed = ringing ? service.acceptCall() : service.endCall();
            } catch (RuntimeException callActionFailed) {
                completed = false;
            }
            if (!completed) {
                service.speak(R.string.fail);
            } else {
                // If the state has already changed, the action is confirmed and no check is
                // scheduled; otherwise a 2.5 s check follows.
                if (CallStateHelper.readState(service) == state) {
                    checkCallActionCompletion(service, state, ringing);
                }
            }
            return true;
        }
        // inCall excludes ringing, so the volume gesture works only in an active call, while the
        // dialpad press works in either case.
        boolean inCall = isInActiveOrRingingCall(service) && !ringing;
        if (!ringing && !inCall) return false;
        if (actionId == 17) {
            AccessibilityNodeInfo focus = service.getFocusView();
            AccessibilityNodeInfo dialpadButton = resolveDialpadButtonNode(focus);
            if (dialpadButton != null) {
                clearHoveredDialpadState();
                triggerDialpadKey(dialpadButton,
                        extractDialpadDigit(focus, dialpadButton));
                return true;
            }
        }
        // Reached by gestures that were not a dialpad press; volume needs an active call and the
        // setting.
        if (!inCall || !isSingleFingerCallVolumeEnabled()) return false;
        return adjustCallVolume(service, actionId);
    }

    /**
     * Action 1 raises and action 2 lowers the voice-call stream with the volume panel shown, then
     * moves the accessibility stream the same way.
     */
    private boolean adjustCallVolume(AccessiMindAccessibilityService service, int actionId) {
        if (audioManager == null || (actionId != 1 && actionId != 2)) return false;
        int direction = actionId == 1
                ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
        audioManager.adjustStreamVolume(
                AudioManager.STREAM_VOICE_CALL, direction, AudioManager.FLAG_SHOW_UI);
        syncInCallScreenReaderVolume(service, direction);
        return true;
    }

    /**
     * In an active call, swipe 2 toggles the speaker and swipe 1 hangs up; while ringing, 2
     * answers and 1 declines. Any other call state returns false, leaving the swipe free for other
     * uses.
     */
    private boolean handleIncomingCallSwipe(AccessiMindAccessibilityService service, int actionId) {
        if (!isIncomingCallSwipesEnabled()) return false;
        int state = CallStateHelper.readState(service);
        if (state == 2) {
            if (actionId == 2) toggleCallSpeaker(service);
            else endActiveCallFromSwipe(service, state);
            return true;
        }
        if (state != 1) return false;
        // A decline retry or a pending check for this ringing state already covers the call, so a
        // repeated swipe is consumed without a second request.
        if (pendingIncomingDecline != null) return true;
        if (pendingCallActionCheck != null && pendingCallActionState == state) return true;
        cancelCallActionCheck();
        boolean accept = actionId == 2;
        // On success the 2.5 s check confirms the call really moved: to active for an answer, to
        // any other state for a decline.
        if (CallStateHelper.respondToIncomingCall(service, accept)) {
            checkCallActionCompletion(service, state, accept);
            return true;
        }
        // A failed decline falls back to retrying from the in-call screen.
        if (!accept && openIncomingDeclineControl(service)) return true;
        service.speak(R.string.fail);
        return true;
    }

    /**
     * Brings up the in-call screen and keeps retrying the decline from there. Returns false,
     * leaving the caller to speak the failure, when the telecom service is missing, the phone
     * stopped ringing or the screen could not be shown.
     */
    private boolean openIncomingDeclineControl(AccessiMindAccessibilityService service) {
        try {
            TelecomManager telecom =
                    (TelecomManager) service.getSystemService(Context.TELECOM_SERVICE);
            if (telecom == null
                    || CallStateHelper.readState(service) != 1) {
                return false;
            }
            telecom.showInCallScreen(false);
        } catch (RuntimeException routeEnded) {
            return false;
        }
        pendingIncomingDecline = new Runnable() {
            // Up to 16 attempts 150 ms apart, so the retry gives up about 2.4 s after the screen
            // was opened.
            private int remaining = 16;

            @Override public void run() {
                // A runnable that was cancelled or replaced stops here even if it was already
                // queued.
                if (pendingIncomingDecline != this) return;
                // The retry also stops when the setting is turned off, the service instance
                // changed or is disabled, or the phone is no longer ringing.
                if (!isIncomingCallSwipesEnabled()
                        || AccessiMindAccessibilityService.getInstance() != service
                        || !service.isEnabled()
                        || CallStateHelper.readState(service) != 1) {
                    cancelPendingIncomingDecline();
                    return;
                }
                if (CallStateHelper.respondToIncomingCall(service, false)) {
                    cancelPendingIncomingDecline();
                    checkCallActionCompletion(service, 1, false);
                    return;
                }
                // The failure is spoken only if the call is still ringing; if it ended in the
                // meantime there is nothing to report.
                if (--remaining <= 0) {
                    cancelPendingIncomingDecline();
                    if (CallStateHelper.readState(service) == 1) {
                        service.speak(R.string.fail);
                    }
                    return;
                }
                mainHandler.postDelayed(this, 150L);
            }
        };
        // The first attempt waits 150 ms after the in-call screen was requested.
        mainHandler.postDelayed(pendingIncomingDecline, 150L);
        return true;
    }

    /**
     * A pending check for the same active state means a hang-up is already in flight, so the swipe
     * is ignored; the speaker confirmation is cancelled because the call is ending.
     */
    private void endActiveCallFromSwipe(AccessiMindAccessibilityService service, int state) {
        if (pendingCallActionCheck != null && pendingCallActionState == state) return;
        cancelPendingIncomingDecline();
        cancelCallActionCheck();
        cancelSpeakerAnnouncement();
        if (!CallStateHelper.endCallAction(service, 2, false)) {
            service.speak(R.string.fail);
            return;
        }
        if (CallStateHelper.readState(service) == state) {
            checkCallActionCompletion(service, state, false);
        }
    }

    /**
     * Schedules one delayed confirmation unless the state already shows the action done. Only one
     * check exists at a time, since callers cancel the previous one first.
     */
    private void checkCallActionCompletion(
            AccessiMindAccessibilityService service, int state, boolean answer) {
        if (callActionCompleted(CallStateHelper.readState(service), state, answer)) return;
        pendingCallActionState = state;
        pendingCallAnswer = answer;
        pendingCallActionCheck = () -> {
            pendingCallActionCheck = null;
            pendingCallActionState = -1;
            // A check that belongs to a replaced service instance stays silent.
            if (AccessiMindAccessibilityService.getInstance() != service) return;
            if (!callActionCompleted(
                    CallStateHelper.readState(service), state, answer)) {
                service.speak(R.string.fail);
            }
        };
        mainHandler.postDelayed(pendingCallActionCheck, 2500L);
    }

    /**
     * Resolves ringing (1), active (2) or idle (0) for gestures, combining the system reading, the
     * cached state and what the service sees on screen.
     */
    private int callGestureState(AccessiMindAccessibilityService service) {
        int system = CallStateHelper.readState(service);
        // While call screen nodes are present and the system reports idle or
        // unknown, the call screen decides the state.
        if ((system == 0 || system == -1)
                && (service.getWtNode() != null || service.getWxNode() != null)) {
            if (service.isRinging()) return 1;
            return service.isInCalling() ? 2 : 0;
        }
        // A definite system reading wins; when it is unknown, the cached state comes next, then a
        // confirmed hang-up, then the screen.
        if (system != -1) return system;
        if (currentTelephonyCallState != 0) {
            return currentTelephonyCallState;
        }
        if (callEndConfirmed) return 0;
        if (service.isRinging()) return 1;
        return service.isInCalling() ? 2 : 0;
    }

    /**
     * Unknown (-1) never counts as done. An answer needs the active state, anything else only
     * needs a change. Example: answering from 1 when the caller hangs up gives 0, not 2, so the
     * delayed check reports failure; declining from 1 to 0 completes.
     */
    private static boolean callActionCompleted(int state, int originalState, boolean answer) {
        return state != -1
                && (answer ? state == 2 : state != originalState);
    }

    /**
     * Flips only between the built-in earpiece and the built-in speaker; any other or unknown
     * current route, or a refused request, ends in a spoken failure. A successful switch takes
     * over from proximity handling, which stays off until the call ends.
     */
    private void toggleCallSpeaker(AccessiMindAccessibilityService service) {
        // Repeated swipes are ignored until the previous switch has been confirmed or has failed.
        if (pendingSpeakerAnnouncement != null) return;
        try {
            if (audioManager != null && CallStateHelper.readState(service) == 2) {
                int currentRoute = manualCallRouteType();
                int routeType;
                if (currentRoute == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) {
                    routeType = AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
                } else if (currentRoute == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                    routeType = AudioDeviceInfo.TYPE_BUILTIN_EARPIECE;
                } else {
                    routeType = AudioDeviceInfo.TYPE_UNKNOWN;
                }
                if (routeType != AudioDeviceInfo.TYPE_UNKNOWN && requestManualCallRoute(routeType)) {
                    speakerRouteSetBySwipe = true;
                    manualSpeakerOverride = true;
                    proximityWantsSpeaker = false;
                    proximityRouteGeneration++;
                    samsungSpeakerChangedByProximity = false;
                    speakerForcedByProximity = false;
                    // The announcement waits until the route is seen to match, so what is spoken
                    // is what took effect.
                    announceCallSpeakerRoute(service, routeType, SPEAKER_ROUTE_RECHECKS);
                    return;
                }
            }
        } catch (RuntimeException routesUnsupported) {
            Log.w(TAG, "Unable to toggle call speaker from swipe", routesUnsupported);
        }
        service.speak(R.string.fail);
    }

    /**
     * Speaks the new route once manualCallRouteType reports it. If an external device has taken
     * the call, nothing is spoken or retried; otherwise it re-checks every
     * SPEAKER_ROUTE_RECHECK_MS and, when retries reach zero, drops the swipe route and speaks a
     * failure.
     */
    private void announceCallSpeakerRoute(
            AccessiMindAccessibilityService service, int routeType, int retriesLeft) {
        final boolean externalRoute;
        try {
            if (manualCallRouteType() == routeType) {
                speakCallSpeakerState(service, routeType == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);
                return;
            }
            externalRoute = isExternalAudioDeviceActive();
        } catch (RuntimeException routeQueryFailed) {
            Log.w(TAG, "Unable to verify call speaker route", routeQueryFailed);
            failUnconfirmedManualCallRoute(service);
            return;
        }
        // An active accessory keeps the route; nothing is announced.
        if (externalRoute) return;
        if (retriesLeft == 0) {
            failUnconfirmedManualCallRoute(service);
            return;
        }
        pendingSpeakerAnnouncement = () -> {
            pendingSpeakerAnnouncement = null;
            // The chain ends silently if the call is no longer active or swipes were turned off.
            if (CallStateHelper.readState(service) != 2
                    || !isIncomingCallSwipesEnabled()) return;
            announceCallSpeakerRoute(service, routeType, retriesLeft - 1);
        };
        mainHandler.postDelayed(
                pendingSpeakerAnnouncement, SPEAKER_ROUTE_RECHECK_MS);
    }

    private void speakCallSpeakerState(AccessiMindAccessibilityService service, boolean speakerOn) {
        service.speak(speakerOn ? R.string.call_speaker_enabled
                : R.string.call_speaker_disabled);
    }

    /**
     * Hands the route back to the default and clears manual ownership, so proximity handling can
     * act again.
     */
    private void failUnconfirmedManualCallRoute(AccessiMindAccessibilityService service) {
        releaseProximityRoute();
        speakerRouteSetBySwipe = false;
        manualSpeakerOverride = false;
        service.speak(R.string.fail);
    }

    /**
     * Reports earpiece, speaker or unknown. From Android S the communication device decides, and
     * null means unknown; before S an external device means unknown, and otherwise the
     * speakerphone flag picks between the two built-ins.
     */
    private int manualCallRouteType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AudioDeviceInfo route = audioManager.getCommunicationDevice();
            if (route != null) return route.getType();
            return AudioDeviceInfo.TYPE_UNKNOWN;
        }
        if (isExternalAudioDeviceActive()) return AudioDeviceInfo.TYPE_UNKNOWN;
        return audioManager.isSpeakerphoneOn()
                ? AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
                : AudioDeviceInfo.TYPE_BUILTIN_EARPIECE;
    }

    /**
     * From Android S, the first available communication device of the requested type is selected,
     * and false means none matched or the switch was refused. Before S, setSpeakerphoneOn is used
     * and success is assumed; the legacy flag records a speaker request, so the release uses the
     * same API.
     */
    private boolean requestManualCallRoute(int routeType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            for (AudioDeviceInfo route : audioManager.getAvailableCommunicationDevices()) {
                if (route == null || route.getType() != routeType) continue;
                boolean switched = audioManager.setCommunicationDevice(route);
                if (switched) speakerForcedWithLegacyApi = false;
                return switched;
            }
            return false;
        }
        audioManager.setSpeakerphoneOn(routeType == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);
        speakerForcedWithLegacyApi =
                routeType == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
        return true;
    }

    /**
     * Prefers a built-in speaker communication device from Android S; if the list is null or has
     * no speaker, it falls back to setSpeakerphoneOn and reports whether the flag actually turned
     * on. Any throwable counts as failure.
     */
    private boolean enableSpeakerphoneRoute() {
        if (audioManager == null) return false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                List<AudioDeviceInfo> devices = audioManager.getAvailableCommunicationDevices();
                if (devices != null) {
                    for (AudioDeviceInfo device : devices) {
                        if (device != null && device.getType()
                                == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                            boolean switched = audioManager.setCommunicationDevice(device);
                            if (switched) speakerForcedWithLegacyApi = false;
                            return switched;
                        }
                    }
                }
            }
            audioManager.setSpeakerphoneOn(true);
            speakerForcedWithLegacyApi = audioManager.isSpeakerphoneOn();
            return speakerForcedWithLegacyApi;
        } catch (Throwable t) {
            Log.w(TAG, "Unable to switch call to speaker", t);
            return false;
        }
    }

    /**
     * Clears speakerForcedByProximity first, so the flag is off even when the switch fails. A
     * route set through the communication-device API is undone through it: the earpiece device is
     * selected, or, with none listed, the device is cleared and success means the speaker is no
     * longer active. A legacy route is turned off with setSpeakerphoneOn.
     */
    private boolean restoreEarpieceRoute() {
        speakerForcedByProximity = false;
        if (audioManager == null) return false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && !speakerForcedWithLegacyApi) {
                List<AudioDeviceInfo> devices = audioManager.getAvailableCommunicationDevices();
                if (devices != null) {
                    for (AudioDeviceInfo device : devices) {
                        if (device != null && device.getType()
                                == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) {
                            return audioManager.setCommunicationDevice(device);
                        }
                    }
                }
                audioManager.clearCommunicationDevice();
                return !isSpeakerphoneActive();
            }
            audioManager.setSpeakerphoneOn(false);
            speakerForcedWithLegacyApi = false;
            return !audioManager.isSpeakerphoneOn();
        } catch (RuntimeException failed) {
            Log.w(TAG, "Unable to switch call from speaker to earpiece", failed);
            return false;
        }
    }

    /**
     * Unlike restoreEarpieceRoute this selects no device; it only withdraws the controller's
     * request and leaves the choice to the system. The legacy flag is reset in the finally block
     * whether or not the call succeeds.
     */
    private void releaseProximityRoute() {
        speakerForcedByProximity = false;
        if (audioManager == null) return;
        try {
            if (speakerForcedWithLegacyApi) {
                audioManager.setSpeakerphoneOn(false);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                audioManager.clearCommunicationDevice();
            }
        } catch (RuntimeException failed) {
            Log.w(TAG, "Unable to clear call audio route", failed);
        } finally {
            speakerForcedWithLegacyApi = false;
        }
    }

    /**
     * A reported communication device decides; null or a throw falls back to the legacy
     * speakerphone flag.
     */
    private boolean isSpeakerphoneActive() {
        if (audioManager == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                AudioDeviceInfo communication = audioManager.getCommunicationDevice();
                if (communication != null) {
                    return communication.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
                }
            } catch (RuntimeException ignored) {
            }
        }
        return audioManager.isSpeakerphoneOn();
    }

    /**
     * From Android S, a reported communication device decides on its own. Otherwise any connected
     * output of an external type counts, even one the call is not routed to, and last of all the
     * Bluetooth SCO and wired-headset flags.
     */
    private boolean isExternalAudioDeviceActive() {
        if (audioManager == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                AudioDeviceInfo communication = audioManager.getCommunicationDevice();
                if (communication != null) {
                    return isExternalDeviceType(communication.getType());
                }
            } catch (Throwable ignored) {
            }
        }
        try {
            AudioDeviceInfo[] outputs = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            if (outputs != null) {
                for (AudioDeviceInfo output : outputs) {
                    if (output != null && isExternalDeviceType(output.getType())) return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return audioManager.isBluetoothScoOn() || audioManager.isWiredHeadsetOn();
    }

    /**
     * Device types treated as accessories that take precedence over earpiece and speaker
     * switching.
     */
    private boolean isExternalDeviceType(int type) {
        return type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                || type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                || type == AudioDeviceInfo.TYPE_USB_HEADSET
                || type == AudioDeviceInfo.TYPE_USB_DEVICE
                || type == AudioDeviceInfo.TYPE_HEARING_AID
                || type == AudioDeviceInfo.TYPE_BLE_HEADSET
                || type == AudioDeviceInfo.TYPE_BLE_SPEAKER;
    }

    /**
     * Stores the music and accessibility levels before a call, in fields and persisted with
     * commit, and returns true only once both are held. If the previous call's restore is still
     * pending and accessibility sits at that call's boost, the saved pre-boost level is stored
     * instead. Example: saved 5, boost 13, and a new call before the restore runs: 5 is stored and
     * 13 stays the expected boost.
     */
    private boolean capturePreCallVolume() {
        // An existing snapshot is kept, so repeated calls during one call never overwrite it with
        // boosted values.
        if (savedMusicVolume >= 0 && savedAccessibilityVolume >= 0) return true;
        if (audioManager == null) return false;
        try {
            int music = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int accessibility = audioManager.getStreamVolume(STREAM_ACCESSIBILITY);
            int expectedBoost = -1;
            PostCallVolumeRestore restore = pendingPostCallVolumeRestore;
            if (restore != null && restore.matchesBoost(accessibility)) {
                accessibility = restore.savedAccessibility;
                expectedBoost = restore.inCallVolume;
            }
            SharedPreferences.Editor editor = audioSession.edit()
                    .putInt(SNAPSHOT_MUSIC, music)
                    .putInt(SNAPSHOT_ACCESSIBILITY, accessibility)
                    .putBoolean(SNAPSHOT_ACTIVE, true);
            if (expectedBoost >= 0) {
                editor.putInt(SNAPSHOT_IN_CALL_ACCESSIBILITY, expectedBoost);
            }
            // The fields are filled only after the write succeeded, so a snapshot held in memory
            // is also on disk.
            if (!editor.commit()) return false;
            savedMusicVolume = music;
            savedAccessibilityVolume = accessibility;
            if (expectedBoost >= 0) lastInCallAccessibilityVolume = expectedBoost;
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "Unable to preserve pre-call volume", e);
            return false;
        }
    }

    /**
     * Writes the pre-call music and accessibility levels back, clears the snapshot from fields and
     * storage, then schedules the follow-up checks of PostCallVolumeRestore. On failure the
     * snapshot is kept and a later idle state tries again.
     */
    private void restorePostCallAudioState() {
        if (audioManager == null) return;
        // Cleared before anything else, so the next call applies the floor again even if the
        // writes fail.
        inCallAudioBoosted = false;
        int accessibility = savedAccessibilityVolume;
        int music = savedMusicVolume;
        int inCallAccessibility = lastInCallAccessibilityVolume;
        boolean recoverStaleEarpieceBoost;
        try {
            // The audio mode is read only when a boost above the saved level was recorded. If the
            // mode is still in-call or in-communication, the follow-up checks are told to write
            // the saved accessibility level again once the mode is normal. Example: saved 5,
            // in-call 13, mode in-call: reconcile on; in-call 5 or -1: off.
            int sessionMode = accessibility >= 0 && inCallAccessibility > accessibility
                    ? audioManager.getMode() : AudioManager.MODE_NORMAL;
            recoverStaleEarpieceBoost = sessionMode == AudioManager.MODE_IN_CALL
                    || sessionMode == AudioManager.MODE_IN_COMMUNICATION;
            if (music >= 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, music, 0);
            }
            if (accessibility >= 0) {
                audioManager.setStreamVolume(STREAM_ACCESSIBILITY, accessibility, 0);
            }
            // Reassert the music volume if the first write did not stick.
            if (music >= 0 && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != music) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, music, 0);
            }
        } catch (RuntimeException restoreFailed) {
            Log.w(TAG, "Unable to restore pre-call volume", restoreFailed);
            return;
        }
        savedAccessibilityVolume = -1;
        savedMusicVolume = -1;
        lastInCallAccessibilityVolume = -1;
        audioSession.edit()
                .remove(SNAPSHOT_ACTIVE)
                .remove(SNAPSHOT_MUSIC)
                .remove(SNAPSHOT_ACCESSIBILITY)
                .remove(SNAPSHOT_IN_CALL_ACCESSIBILITY)
                .commit();
        // Without a music snapshot there is nothing for the checks to protect, so none are
        // scheduled.
        if (music >= 0) {
            schedulePostCallVolumeRestore(
                    music, accessibility, inCallAccessibility, recoverStaleEarpieceBoost);
        }
    }

    /**
     * Replaces any earlier restore and posts the same runnable twice; removeCallbacks in
     * cancelPendingPostCallVolumeRestore removes both posts.
     */
    private void schedulePostCallVolumeRestore(
            int music, int accessibility, int inCallAccessibility,
            boolean recoverStaleBoost) {
        cancelPendingPostCallVolumeRestore();
        pendingPostCallVolumeRestore = new PostCallVolumeRestore(
                music, accessibility, inCallAccessibility, recoverStaleBoost);
        mainHandler.postDelayed(
                pendingPostCallVolumeRestore, POST_CALL_FIRST_CHECK_MS);
        mainHandler.postDelayed(
                pendingPostCallVolumeRestore, POST_CALL_SECOND_CHECK_MS);
    }

    /**
     * Early form of the restore's accessibility step, run before speech: once the mode is normal
     * and the stream still holds the boost, the saved level is written and the remaining checks
     * are cancelled. Music is kept at its current level rather than capped at the saved one.
     */
    private void reconcilePendingAccessibility() {
        PostCallVolumeRestore restore = pendingPostCallVolumeRestore;
        if (restore == null || !restore.reconcileAccessibility
                || currentTelephonyCallState != 0) {
            return;
        }
        try {
            if (audioManager.getMode() == AudioManager.MODE_NORMAL
                    && restore.restoreAccessibility(false)) {
                cancelPendingPostCallVolumeRestore();
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "Unable to reconcile post-call volume before speech", e);
        }
    }

    /**
     * Unchanged values are not written again; apply is used, so the stored value can lag the field
     * briefly.
     */
    private void rememberInCallAccessibilityVolume(int volume) {
        if (lastInCallAccessibilityVolume == volume) return;
        lastInCallAccessibilityVolume = volume;
        audioSession.edit().putInt(SNAPSHOT_IN_CALL_ACCESSIBILITY, volume).apply();
    }

    private void cancelPendingPostCallVolumeRestore() {
        if (pendingPostCallVolumeRestore != null) {
            mainHandler.removeCallbacks(pendingPostCallVolumeRestore);
            pendingPostCallVolumeRestore = null;
        }
    }

    /**
     * Follow-up after a call ends. Its first two runs bring music back down if it rose above the
     * pre-call level; if accessibility still needs reconciling and the mode is not normal by the
     * second run, it repeats every POST_CALL_ROUTE_RECHECK_MS until routeDeadline.
     */
    public final class PostCallVolumeRestore implements Runnable {
        final int savedMusic;
        final int savedAccessibility;
        final int inCallVolume;
        /**
         * True when a boost above the saved level was seen while the mode was still a call mode;
         * only then does it touch accessibility.
         */
        final boolean reconcileAccessibility;
        /**
         * Uptime after which no further rechecks are posted, fixed at POST_CALL_ROUTE_TIMEOUT_MS
         * after construction.
         */
        final long routeDeadline;
        /**
         * Number of runs so far; runs one and two are the scheduled ones, and later runs are
         * rechecks.
         */
        private int checks;

        public PostCallVolumeRestore(
                int savedMusic, int savedAccessibility, int inCallVolume,
                boolean reconcileAccessibility) {
            routeDeadline = SystemClock.uptimeMillis() + POST_CALL_ROUTE_TIMEOUT_MS;
            this.savedMusic = savedMusic;
            this.savedAccessibility = savedAccessibility;
            this.inCallVolume = inCallVolume;
            this.reconcileAccessibility = reconcileAccessibility;
        }

        /**
         * The stream counts as still boosted only when it equals the recorded in-call level
         * exactly; any other value means it was changed, and it is left alone.
         */
        public boolean matchesBoost(int accessibility) {
            return reconcileAccessibility && accessibility == inCallVolume;
        }

        /**
         * Music is read before the accessibility write and written back if it differs afterwards,
         * so the write leaves music where it was; with preventMusicSpike it is also capped at the
         * pre-call level. Example: music 9, saved music 6, first run: accessibility goes to its
         * saved level and music is set to 6.
         */
        public boolean restoreAccessibility(boolean preventMusicSpike) {
            if (!matchesBoost(audioManager.getStreamVolume(STREAM_ACCESSIBILITY))) {
                return false;
            }
            int musicCeiling = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(STREAM_ACCESSIBILITY, savedAccessibility, 0);
            if (preventMusicSpike) {
                musicCeiling = Math.min(musicCeiling, savedMusic);
            }
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != musicCeiling) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicCeiling, 0);
            }
            return true;
        }

        @Override public void run() {
            if (pendingPostCallVolumeRestore != this
                    || currentTelephonyCallState != 0) return;
            // preventMusicSpike holds for the first two runs only.
            boolean preventMusicSpike = ++checks <= 2;
            // restored means no recheck is needed: it is true when no reconcile was requested or
            // once the mode is normal.
            boolean restored = !reconcileAccessibility;
            try {
                restored = !reconcileAccessibility
                        || audioManager.getMode() == AudioManager.MODE_NORMAL;
                boolean accessibilityRestored = reconcileAccessibility && restored
                        && restoreAccessibility(preventMusicSpike);
                if (!accessibilityRestored && preventMusicSpike) {
                    int music = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (music > savedMusic) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusic, 0);
                    }
                }
            } catch (RuntimeException failed) {
                Log.w(TAG, "Unable to reconcile post-call volume", failed);
            }
            // The decision to reschedule waits for the second run, because the 800 ms post is
            // still queued after the first. A recheck is posted only while the mode is not yet
            // normal and the next run still falls within the deadline; otherwise the restore is
            // dropped.
            if (checks >= 2 && pendingPostCallVolumeRestore == this) {
                boolean retry = !restored
                        && SystemClock.uptimeMillis() + POST_CALL_ROUTE_RECHECK_MS <= routeDeadline
                        && mainHandler.postDelayed(this, POST_CALL_ROUTE_RECHECK_MS);
                if (!retry) pendingPostCallVolumeRestore = null;
            }
        }
    }

    private void cancelCallActionCheck() {
        if (pendingCallActionCheck != null) {
            mainHandler.removeCallbacks(pendingCallActionCheck);
            pendingCallActionCheck = null;
        }
        // Reset even when no check was pending, so an old state cannot block a new swipe.
        pendingCallActionState = -1;
    }

    private void cancelPendingIncomingDecline() {
        if (pendingIncomingDecline != null) {
            mainHandler.removeCallbacks(pendingIncomingDecline);
            pendingIncomingDecline = null;
        }
    }

    private void cancelSpeakerAnnouncement() {
        if (pendingSpeakerAnnouncement != null) {
            mainHandler.removeCallbacks(pendingSpeakerAnnouncement);
            pendingSpeakerAnnouncement = null;
        }
    }

    /**
     * Checks the cached state first, then what the service shows, then the audio mode, where
     * ringtone also counts; a throw reads as not in a call.
     */
    public boolean isInActiveOrRingingCall(AccessiMindAccessibilityService service) {
        if (currentTelephonyCallState == 1
                || currentTelephonyCallState == 2) {
            return true;
        }
        if (service != null && (service.isInCalling() || service.isRinging())) return true;
        if (audioManager == null) return false;
        try {
            int mode = audioManager.getMode();
            return mode == AudioManager.MODE_IN_CALL
                    || mode == AudioManager.MODE_IN_COMMUNICATION
                    || mode == AudioManager.MODE_RINGTONE;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Drives dialpad touch tracking and keeps in-call audibility up to date for events from every
     * app. With double tap required, lifting the finger presses nothing, and the key has to be
     * activated another way, such as action 17 in handleCallGesture.
     */
    public void onAccessibilityEvent(
            AccessiMindAccessibilityService service, AccessibilityEvent event) {
        if (service == null || event == null) return;

        int type = event.getEventType();
        if (type == AccessibilityEvent.TYPE_TOUCH_INTERACTION_START) {
            clearHoveredDialpadState();
            // A touch inside the window after a service-injected click is not tracked, so that
            // click cannot press a key again.
            if (SystemClock.uptimeMillis() >= ignoreInjectedDialpadUntilMs) {
                trackingDialpadTouch = true;
            }
            return;
        }
        // The state is moved into locals and cleared before the key is pressed, and an owned copy
        // is recycled in the finally block even if pressing throws.
        if (type == AccessibilityEvent.TYPE_TOUCH_INTERACTION_END) {
            AccessibilityNodeInfo node = lastHoveredDialpadNode;
            boolean ownedNode = lastHoveredDialpadNodeOwned;
            char digit = lastHoveredDialpadDigit;
            lastHoveredDialpadNode = null;
            lastHoveredDialpadNodeOwned = false;
            lastHoveredDialpadDigit = 0;
            trackingDialpadTouch = false;
            try {
                if (node != null && !isCallDialpadDoubleTapRequired()) {
                    triggerDialpadKey(service, node, digit);
                }
            } finally {
                if (ownedNode && node != null) {
                    try {
                        node.recycle();
                    } catch (IllegalStateException ignored) {
                    }
                }
            }
            return;
        }
        // A gesture, as opposed to touch exploration, cancels any pending key press.
        if (type == AccessibilityEvent.TYPE_GESTURE_DETECTION_START) {
            clearHoveredDialpadState();
            return;
        }

        CharSequence packageChars = event.getPackageName();
        String packageName = packageChars != null
                ? packageChars.toString() : "";
        boolean inCallPackage = isInCallPackage(packageName);
        boolean dialerPackage = isDialerPackage(packageName);
        // Content and scroll changes outside a call context are ignored.
        if (!inCallPackage
                && !dialerPackage
                && currentTelephonyCallState == 0
                && !speakerForcedByProximity
                && !inCallAudioBoosted
                && !service.isInCalling()
                && (type == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED
                        || type == AccessibilityEvent.TYPE_VIEW_SCROLLED)) {
            return;
        }

        // In a call or the in-call app the floor is kept up; otherwise a forced speaker route is
        // dropped, and events outside dialer packages end here.
        if (inCallPackage || isInActiveOrRingingCall(service)) {
            ensureInCallAudibility(service);
        } else {
            if (speakerForcedByProximity) releaseProximityRoute();
            if (!dialerPackage) {
                if (type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                        || type == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER) {
                    clearHoveredDialpadState();
                }
                return;
            }
        }

        // Hover tracking needs a touch interaction in progress.
        if (!trackingDialpadTouch) return;
        // A click event during the interaction drops the hovered target, so lifting the finger
        // will not press a key as well.
        if (type == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            clearHoveredDialpadState();
            return;
        }
        if (type == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER) {
            // The hovered key is pressed when the touch interaction ends.
            AccessibilityNodeInfo source = event.getSource();
            AccessibilityNodeInfo dialpadButton = resolveDialpadButtonNode(source);
            if (dialpadButton != null) {
                setHoveredDialpadTarget(dialpadButton,
                        extractDialpadDigit(source, dialpadButton));
                return;
            }
            // Hovering over something that is not a key drops the target but keeps tracking, so
            // moving on to another key still works.
            clearHoveredDialpadTargetOnly();
        }
    }

    /**
     * Presses the key a direct node trigger points at, without touch tracking; false when the node
     * is not a dialpad key or nothing could be clicked.
     */
    private boolean handleDirectDialpadNodeTrigger(AccessibilityNodeInfo sourceNode) {
        AccessibilityNodeInfo dialpadButton = resolveDialpadButtonNode(sourceNode);
        if (dialpadButton == null) return false;
        char digit = extractDialpadDigit(sourceNode, dialpadButton);
        return triggerDialpadKey(AccessiMindAccessibilityService.getInstance(),
                dialpadButton, digit);
    }

    /**
     * Holds a copy obtained from the framework so the node stays usable after the event; if
     * copying throws, the original is held and marked as not owned, so it is never recycled here.
     */
    private void setHoveredDialpadTarget(AccessibilityNodeInfo target, char digit) {
        clearHoveredDialpadTargetOnly();
        try {
            lastHoveredDialpadNode = AccessibilityNodeInfo.obtain(target);
            lastHoveredDialpadNodeOwned = true;
        } catch (RuntimeException framework) {
            lastHoveredDialpadNode = target;
            lastHoveredDialpadNodeOwned = false;
        }
        lastHoveredDialpadDigit = digit;
    }

    private void clearHoveredDialpadState() {
        clearHoveredDialpadTargetOnly();
        trackingDialpadTouch = false;
    }

    private void clearHoveredDialpadTargetOnly() {
        if (lastHoveredDialpadNode != null) {
            if (lastHoveredDialpadNodeOwned) {
                try {
                    lastHoveredDialpadNode.recycle();
                } catch (IllegalStateException ignored) {
                }
            }
            lastHoveredDialpadNode = null;
        }
        lastHoveredDialpadNodeOwned = false;
        lastHoveredDialpadDigit = 0;
    }

    private boolean triggerDialpadKey(AccessibilityNodeInfo hoveredNode, char digit) {
        return triggerDialpadKey(
                AccessiMindAccessibilityService.getInstance(), hoveredNode, digit);
    }

    /**
     * Clicks the first clickable node among the key and up to three ancestors, stopping at that
     * one even if its click fails. With none found, the service clicks the key itself, with a 400
     * ms window in which the resulting touch is ignored. A local DTMF tone confirms success for a
     * digit; delete keys carry digit 0 and get no tone.
     */
    private boolean triggerDialpadKey(AccessiMindAccessibilityService service,
            AccessibilityNodeInfo hoveredNode, char digit) {
        try {
            // Refresh updates the held copy to the current screen; a failure is ignored and the
            // older values are used.
            hoveredNode.refresh();
        } catch (Throwable ignored) {
        }
        AccessibilityNodeInfo node = hoveredNode;
        for (int depth = 0; depth < 4 && node != null; depth++) {
            if (node.isClickable()
                    || node.getActionList().contains(
                    AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)) {
                if (node.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                    if (digit != 0) playLocalDtmfFeedback(digit);
                    return true;
                }
                return false;
            }
            node = node.getParent();
        }

        // No clickable ancestor: click the node through the service and
        // ignore the touch interaction that this click produces.
        if (service != null && hoveredNode.isVisibleToUser()) {
            ignoreInjectedDialpadUntilMs = SystemClock.uptimeMillis() + 400L;
            if (service.click(hoveredNode)) {
                if (digit != 0) playLocalDtmfFeedback(digit);
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the tone generator lazily on the accessibility stream at volume 90 and plays a 110
     * ms tone; characters without a DTMF tone, and any failure, give silence.
     */
    private void playLocalDtmfFeedback(char digit) {
        int tone = mapDigitToTone(digit);
        if (tone < 0) return;
        try {
            if (dtmfToneGenerator == null) {
                dtmfToneGenerator = new ToneGenerator(
                        STREAM_ACCESSIBILITY, 90);
            }
            dtmfToneGenerator.startTone(tone, 110);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Called at call end, so a fresh generator is created for the next call.
     */
    private void releaseToneGenerator() {
        if (dtmfToneGenerator != null) {
            try {
                dtmfToneGenerator.release();
            } catch (Throwable ignored) {
            }
            dtmfToneGenerator = null;
        }
    }

    private static int mapDigitToTone(char digit) {
        switch (digit) {
            case '0': return ToneGenerator.TONE_DTMF_0;
            case '1': return ToneGenerator.TONE_DTMF_1;
            case '2': return ToneGenerator.TONE_DTMF_2;
            case '3': return ToneGenerator.TONE_DTMF_3;
            case '4': return ToneGenerator.TONE_DTMF_4;
            case '5': return ToneGenerator.TONE_DTMF_5;
            case '6': return ToneGenerator.TONE_DTMF_6;
            case '7': return ToneGenerator.TONE_DTMF_7;
            case '8': return ToneGenerator.TONE_DTMF_8;
            case '9': return ToneGenerator.TONE_DTMF_9;
            case '*': return ToneGenerator.TONE_DTMF_S;
            case '#': return ToneGenerator.TONE_DTMF_P;
            default: return -1;
        }
    }

    /**
     * True when resolveDialpadButtonNode finds a key to press for this node.
     */
    public static boolean isSamsungOrInCallDialpadNode(
            AccessiMindAccessibilityService service, AccessibilityNodeInfo sourceNode) {
        return service != null && sourceNode != null
                && getInstance(service).resolveDialpadButtonNode(sourceNode) != null;
    }

    public static boolean triggerInCallDialpadNode(
            AccessiMindAccessibilityService service, AccessibilityNodeInfo sourceNode) {
        if (service == null || sourceNode == null) return false;
        return getInstance(service).handleDirectDialpadNodeTrigger(sourceNode);
    }

    /*
     * Resolves the node to click for a dialpad key in a call or dialer app:
     * the source or a close ancestor identified by a keypad view id, or, for a
     * source carrying a digit label, its nearest clickable ancestor.
     */
    private AccessibilityNodeInfo resolveDialpadButtonNode(AccessibilityNodeInfo source) {
        // Only visible nodes in in-call or dialer packages are considered, and editable fields
        // never count as keys.
        if (source == null || !source.isVisibleToUser()) return null;
        CharSequence packageChars = source.getPackageName();
        String packageName = packageChars != null
                ? packageChars.toString().toLowerCase() : "";
        if (!isInCallPackage(packageName) && !isDialerPackage(packageName)) return null;
        if (source.isEditable()) return null;
        CharSequence className = source.getClassName();
        if (className != null && className.toString().contains("EditText")) return null;

        AccessibilityNodeInfo node = source;
        AccessibilityNodeInfo idFallback = null;
        // First pass over the source and up to three ancestors: an input-field id rejects the
        // node, a keypad or delete id on a clickable node is returned at once, and a non-clickable
        // match is remembered, with the farthest such match used if no clickable one is found.
        for (int depth = 0; depth < 4 && node != null; depth++) {
            String viewId = node.getViewIdResourceName();
            if (viewId != null && isDialpadInputFieldId(viewId)) return null;
            if (viewId != null && (matchDialpadDigitByViewId(viewId) != 0
                    || isDialpadDeleteButtonId(viewId))) {
                if (node.isClickable()) return node;
                idFallback = node;
            }
            node = node.getParent();
        }
        if (idFallback != null) return idFallback;

        // Without a keypad id, only a node labelled with a digit qualifies.
        if (extractDigitFromNodeOrChildren(source) == 0) return null;

        AccessibilityNodeInfo parent = source.getParent();
        // Second pass: the nearest of up to three ancestors that is clickable or has a digit id;
        // an input-field id on the way rejects the node, and if neither is found the labelled
        // source itself is returned.
        for (int depth = 0; depth < 3 && parent != null; depth++) {
            String viewId = parent.getViewIdResourceName();
            if (viewId != null && isDialpadInputFieldId(viewId)) return null;
            if (parent.isClickable()
                    || viewId != null && matchDialpadDigitByViewId(viewId) != 0) {
                return parent;
            }
            parent = parent.getParent();
        }
        return source;
    }

    /**
     * Tries the resolved button's id, then its label and children, then the same for the source; 0
     * means no digit was found, as for a delete key.
     */
    private char extractDialpadDigit(
            AccessibilityNodeInfo source, AccessibilityNodeInfo dialpadButton) {
        if (dialpadButton != null) {
            String viewId = dialpadButton.getViewIdResourceName();
            if (viewId != null) {
                char digit = matchDialpadDigitByViewId(viewId);
                if (digit != 0) return digit;
            }
            char digit = extractDigitFromNodeOrChildren(dialpadButton);
            if (digit != 0) return digit;
        }
        if (source != null) {
            String viewId = source.getViewIdResourceName();
            if (viewId != null) {
                char digit = matchDialpadDigitByViewId(viewId);
                if (digit != 0) return digit;
            }
            return extractDigitFromNodeOrChildren(source);
        }
        return 0;
    }

    /**
     * Text must be exactly one key character, while a content description may use the looser rules
     * of parseSingleDialpadChar. Only the first six direct children are checked, one level deep.
     */
    private char extractDigitFromNodeOrChildren(AccessibilityNodeInfo node) {
        if (node == null) return 0;
        char fromText = parseSingleDialpadChar(node.getText(), true);
        if (fromText != 0) return fromText;
        char fromContentDescription = parseSingleDialpadChar(node.getContentDescription(), false);
        if (fromContentDescription != 0) return fromContentDescription;

        int childCount = node.getChildCount();
        for (int i = 0; i < childCount && i < 6; i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child == null) continue;
            char fromChildText = parseSingleDialpadChar(child.getText(), true);
            if (fromChildText != 0) return fromChildText;
            char fromChildDescription = parseSingleDialpadChar(child.getContentDescription(), false);
            if (fromChildDescription != 0) return fromChildDescription;
        }
        return 0;
    }

    /**
     * Returns the key character or 0. A trimmed single character from "0123456789*#" always
     * counts. Without exactSingleCharOnly, text of up to 64 characters also counts when it starts
     * with a key character not followed by a digit, or starts with one of the listed words for
     * star or pound. Examples: "2 ABC" gives '2', "12" gives 0, "star key" gives '*'.
     */
    private static char parseSingleDialpadChar(CharSequence raw, boolean exactSingleCharOnly) {
        if (TextUtils.isEmpty(raw)) return 0;
        String text = raw.toString().trim();
        if (text.isEmpty()) return 0;

        if (text.length() == 1) {
            char direct = text.charAt(0);
            if ("0123456789*#".indexOf(direct) >= 0) return direct;
        }

        // For non-exact text, only treat it as a key label when the node is
        // short enough to be a key label, not a large message/body node.
        if (!exactSingleCharOnly && text.length() <= 64) {
            char first = text.charAt(0);
            if ("0123456789*#".indexOf(first) >= 0 && (text.length() == 1
                    || !Character.isDigit(text.charAt(1)))) {
                return first;
            }
            String lower = text.toLowerCase();
            if (lower.startsWith("yıldız") || lower.startsWith("star")
                    || lower.startsWith("asterisk")) return '*';
            if (lower.startsWith("kare") || lower.startsWith("pound")
                    || lower.startsWith("hash")) return '#';
        }
        return 0;
    }

    /**
     * Matches by substring, so any package whose lowercased name contains one of these words is
     * treated as a dialer.
     */
    private static boolean isDialerPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        String pkg = packageName.toLowerCase();
        return pkg.contains("dialer") || pkg.contains("contacts") || pkg.contains("phone");
    }

    /**
     * Substring match on the lowercased name.
     */
    private static boolean isInCallPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        String lower = packageName.toLowerCase();
        return lower.contains("incallui") || lower.contains("telecom");
    }

    /**
     * Compares only the part after the last slash, so the package and id prefix are ignored.
     */
    private static boolean isDialpadDeleteButtonId(String viewId) {
        String key = viewId.toLowerCase();
        int slash = key.lastIndexOf('/');
        if (slash >= 0) key = key.substring(slash + 1);
        return key.equals("deletebutton") || key.equals("dialpad_delete")
                || key.equals("delete_button");
    }

    /**
     * Substring test on the whole lowercased id, including any package prefix.
     */
    private static boolean isDialpadInputFieldId(String viewId) {
        String key = viewId.toLowerCase();
        return key.contains("digits") || key.contains("elapsed")
                || key.contains("chronometer") || key.contains("call_time")
                || key.contains("name") || key.contains("number_field")
                || key.contains("phone_number") || key.contains("search")
                || key.contains("query");
    }

    /**
     * Strips everything up to the last slash and compares the rest exactly with the known key ids;
     * for example "pkg:id/seven" gives "seven" and so '7', while "seven_key" matches nothing.
     * Returns 0 when nothing matches.
     */
    private static char matchDialpadDigitByViewId(String viewId) {
        String key = viewId.toLowerCase();
        int slash = key.lastIndexOf('/');
        if (slash >= 0) {
            key = key.substring(slash + 1);
        }

        if (key.equals("one")
                || key.equals("keypad_button_1")
                || key.equals("dialpad_buttons_1")
                || key.equals("key_1")
                || key.equals("digit_1")
                || key.equals("num_1")
                || key.equals("btn_1")
                || key.equals("dialpad_key_1")) return '1';

        if (key.equals("two")
                || key.equals("keypad_button_2")
                || key.equals("dialpad_buttons_2")
                || key.equals("key_2")
                || key.equals("digit_2")
                || key.equals("num_2")
                || key.equals("btn_2")
                || key.equals("dialpad_key_2")) return '2';

        if (key.equals("three")
                || key.equals("keypad_button_3")
                || key.equals("dialpad_buttons_3")
                || key.equals("key_3")
                || key.equals("digit_3")
                || key.equals("num_3")
                || key.equals("btn_3")
                || key.equals("dialpad_key_3")) return '3';

        if (key.equals("four")
                || key.equals("keypad_button_4")
                || key.equals("dialpad_buttons_4")
                || key.equals("key_4")
                || key.equals("digit_4")
                || key.equals("num_4")
                || key.equals("btn_4")
                || key.equals("dialpad_key_4")) return '4';

        if (key.equals("five")
                || key.equals("keypad_button_5")
                || key.equals("dialpad_buttons_5")
                || key.equals("key_5")
                || key.equals("digit_5")
                || key.equals("num_5")
                || key.equals("btn_5")
                || key.equals("dialpad_key_5")) return '5';

        if (key.equals("six")
                || key.equals("keypad_button_6")
                || key.equals("dialpad_buttons_6")
                || key.equals("key_6")
                || key.equals("digit_6")
                || key.equals("num_6")
                || key.equals("btn_6")
                || key.equals("dialpad_key_6")) return '6';

        if (key.equals("seven")
                || key.equals("keypad_button_7")
                || key.equals("dialpad_buttons_7")
                || key.equals("key_7")
                || key.equals("digit_7")
                || key.equals("num_7")
                || key.equals("btn_7")
                || key.equals("dialpad_key_7")) return '7';

        if (key.equals("eight")
                || key.equals("keypad_button_8")
                || key.equals("dialpad_buttons_8")
                || key.equals("key_8")
                || key.equals("digit_8")
                || key.equals("num_8")
                || key.equals("btn_8")
                || key.equals("dialpad_key_8")) return '8';

        if (key.equals("nine")
                || key.equals("keypad_button_9")
                || key.equals("dialpad_buttons_9")
                || key.equals("key_9")
                || key.equals("digit_9")
                || key.equals("num_9")
                || key.equals("btn_9")
                || key.equals("dialpad_key_9")) return '9';

        if (key.equals("zero")
                || key.equals("keypad_button_0")
                || key.equals("dialpad_buttons_0")
                || key.equals("key_0")
                || key.equals("digit_0")
                || key.equals("num_0")
                || key.equals("btn_0")
                || key.equals("dialpad_key_0")) return '0';

        if (key.equals("star")
                || key.equals("keypad_button_star")
                || key.equals("dialpad_buttons_star")
                || key.equals("key_star")
                || key.equals("star_key")) return '*';

        if (key.equals("pound")
                || key.equals("keypad_button_pound")
                || key.equals("dialpad_buttons_pound")
                || key.equals("key_pound")
                || key.equals("hash")
                || key.equals("pound_key")) return '#';

        return 0;
    }
}
