/*
 * The accessibility service at the heart of the reader. It owns the speech chain
 * (AmSpeechDispatcher), the focus engine (AmFocusNavigationEngine), gesture and hotkey dispatch
 * (GestureDispatcher, HotKeyManager), voice commands (AmVoiceActionEngine), the edge panels
 * (AmExtensionManager) and the receivers for battery, volume and time. Settings screens push
 * their values through the setUse and set methods below; each value is kept in a field that the
 * matching is or get method and the behaviour read, and is loaded from preferences on connect.
 */
package com.ixlezo.accessimind;

import android.accessibilityservice.AccessibilityGestureEvent;
import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.view.inputmethod.InputMethodManager;

import com.ixlezo.accessimind.customgesture.CustomGestureManager;
import com.ixlezo.accessimind.dialog.AmOcrResultDialog;
import com.ixlezo.accessimind.dialog.VirtualScreen;
import com.ixlezo.accessimind.keyboard.AccessiMindKeyboardService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityNodeFinder;
import com.ixlezo.accessimindsdk.core.accessibility.CharacterInputController;
import com.ixlezo.accessimindsdk.core.accessibility.GestureDispatcher;
import com.ixlezo.accessimindsdk.core.accessibility.ScreenDimOverlay;
import com.ixlezo.accessimindsdk.core.accessibility.HotKeyManager;
import com.ixlezo.accessimindsdk.core.accessibility.PhoneticLetterReader;
import com.ixlezo.accessimindsdk.core.accessibility.PinyinConverter;
import com.ixlezo.accessimindsdk.core.accessibility.SoundCueLabels;
import com.ixlezo.accessimindsdk.core.exploration.ExplorationListener;
import com.ixlezo.accessimindsdk.core.exploration.TouchInteractionMonitor;
import com.ixlezo.accessimindsdk.core.feedback.GestureMatcher;
import com.ixlezo.accessimindsdk.host.ReaderAnnouncementHooks;
import com.ixlezo.accessimindsdk.host.ReaderFocusHooks;
import com.ixlezo.accessimindsdk.host.ReaderInputHooks;
import com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks;
import com.ixlezo.accessimindsdk.runtime.LuaActivityX;
import com.ixlezo.accessimindsdk.runtime.LuaEditActivity;
import com.ixlezo.accessimindsdk.host.ReaderSoundHooks;
import com.ixlezo.accessimindsdk.runtime.LuaService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.evnotec.imeopensdk.EvnotecImeSDK;
import net.evnotec.imeopensdk.ScreenReaderActor;

import unnamed.SearchUrlResolver;

public class AccessiMindAccessibilityService extends LuaService {
    private static final String TAG = "AccessiMind";
    private static AccessiMindAccessibilityService instance;
    /** Notification texts by app name, with the intent that opens them (filled by NotificationListener). */
    private static final LinkedHashMap<String, PendingIntent> notificationMap = new LinkedHashMap<>();
    private static final ArrayList<String> notificationTexts = new ArrayList<>();
    public static float soundVolume = 1.0f;
    public static boolean useAppTTS;
    private static int eventCount, gestureCount, hoverCount, touchExpCount;
    private static long eventTime, gestureTime, hoverTime, touchExpTime;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AmSpeechDispatcher tts;
    private AmFocusNavigationEngine focusEngine;
    private AmVoiceActionEngine voiceEngine;
    private AmExtensionManager extensionManager;
    private GestureDispatcher gestureDispatcher;
    private HotKeyManager hotKeyManager;
    private AccessibilityNodeFinder nodeFinder;
    /** The service's own touch exploration and gestures (Android 13+, "use gesture detection"). */
    private TouchInteractionMonitor touchMonitor;
    private PhoneticLetterReader textFormatter;
    private CharacterInputController textMove;
    private BatteryReceiver batteryReceiver;
    private VolumeReceiver volumeReceiver;
    private TimeReceiver timeReceiver;
    private AudioManager audioManager;
    private PowerManager.WakeLock wakeLock;
    private SpeechRecognizer speechRecognizer;
    private SpeechRecognitionListener speechRecognitionListener;
    private int speechRecognitionMode;
    private OnAccessibilityFocusedListener onAccessibilityFocusedListener;
    private AccessibilityNodeInfo focusView;
    private AccessibilityNodeInfo lastHoverNode;
    private String lastSpeakText = "";
    private String currentPackage = "";
    private String gesturePackage = "";
    private boolean debug;
    private boolean connected;
    private boolean speaking;
    private boolean speeching;
    private boolean inLongSpeak;
    private boolean touch;
    private boolean enabled = true;
    private boolean ttsEnabled = true;
    private boolean asyncSpeakEnabled = true;
    private boolean touchMode = true;
    private boolean autoShowVirtualScreen;
    private int ttsSpeed, ttsPitch, asyncTTSSpeed, asyncTtsPitch, edgeGestureWidth;
    private float ttsVolume, ttsScale, asyncTTSVolume;
    private String ttsEngine;
    private boolean useAccessibilityVolume, asyncUseAccessibilityVolume, useWakeLock, useEdgeGesture, useBottomMenuEdgeGesture;
    private long pauseTouchUntil;
    private long touchExpStart;
    private int savedStreamVolume = -1;
    private SoundPool soundPool;
    private AudioFocusRequest focusRequest;
    private android.accessibilityservice.FingerprintGestureController.FingerprintGestureCallback fingerprintCallback;
    private final HashMap<String, Integer> soundIds = new HashMap<>();
    private String soundPackage;
    private final ArrayList<String> clipboardList = new ArrayList<>();
    private AccessibilityNodeInfo longCopyNode;
    private final ArrayList<String> favoritesList = new ArrayList<>();
    private final HashSet<String> contentBlackSet = new HashSet<>();
    private final HashSet<String> autoSpeakBlacklist = new HashSet<>();
    private final HashSet<String> notificationBlackSet = new HashSet<>();
    private final HashSet<String> notificationWhiteSet = new HashSet<>();

    public static AccessiMindAccessibilityService getInstance() { return instance; }

    // ---------------------------------------------------------------- life cycle

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        PinyinConverter.initDictionary();
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        loadSettings();
        clipboardList.addAll(com.ixlezo.accessimindsdk.core.accessibility.AppDataStore.loadClipboard());
        favoritesList.addAll(com.ixlezo.accessimindsdk.core.accessibility.AppDataStore.loadFavorites());
        tts = new AmSpeechDispatcher(this, true);
        textFormatter = new PhoneticLetterReader(this);
        textFormatter.startLoading();
        textMove = new CharacterInputController(this);
        focusEngine = new AmFocusNavigationEngine(this);
        gestureDispatcher = new GestureDispatcher(this);
        hotKeyManager = new HotKeyManager(this);
        nodeFinder = new AccessibilityNodeFinder(this);
        volumeKeyController = createVolumeKeyController();
        shakeController = new com.ixlezo.accessimindsdk.core.accessibility.ShakeProximityController(this);
        shakeController.resumeSensors();
        voiceEngine = new AmVoiceActionEngine(this);
        extensionManager = new AmExtensionManager(this);
        setUseEdgeGesture(useEdgeGesture);
        setUseBottomMenuEdgeGesture(useBottomMenuEdgeGesture);
        batteryReceiver = new BatteryReceiver(this, (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        registerReceiver(batteryReceiver, BatteryReceiver.createIntentFilter());
        volumeReceiver = new VolumeReceiver(this);
        registerReceiver(volumeReceiver, VolumeReceiver.createVolumeFilter());
        timeReceiver = new TimeReceiver(this);
        registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        IntentFilter stateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        for (String action : new String[]{Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT, Intent.ACTION_TIME_CHANGED,
                Intent.ACTION_TIMEZONE_CHANGED, TelephonyManager.ACTION_PHONE_STATE_CHANGED}) stateFilter.addAction(action);
        registerReceiver(stateReceiver, stateFilter);
        com.ixlezo.accessimindsdk.core.accessibility.SpeechDictionary.loadDictionary();
        com.ixlezo.accessimindsdk.core.accessibility.SpeechDictionary.loadEmojiAsync();
        com.ixlezo.accessimindsdk.core.accessibility.SpeechDictionary.loadSymbolMap();
        com.ixlezo.accessimindsdk.core.accessibility.SpeechDictionary.loadIgnoredCharacters();
        com.ixlezo.accessimindsdk.core.accessibility.SpeechDictionary.loadSymbolNumbers();
        if (useAlarm) ClockService.setClockServiceEnabled(this, true);
        loadAllTimerRun();
        SharedPreferences p = PreferenceStore.getPreferences(this);
        loadGesturePackage(p.getString(getString(R.string.gesture_package), getString(R.string.value_default)));
        loadGesturePackage(p.getStringSet(getString(R.string.app_gesture_package), new HashSet<String>()));
        loadHotKey();
        loadSoundPackage(PreferenceStore.getStringResource(this, R.string.sound_package, getString(R.string.value_default)));
        connected = true;
        updateTouchMonitor();
        EvnotecImeSDK.init(this);
        EvnotecImeSDK.setScreeReadActor(new ImeBridgeActor());
        ReaderRuntimeHooks.connected(this);
        print("onServiceConnected");
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null) return;
        long start = SystemClock.uptimeMillis();
        eventCount++;
        if (event.getPackageName() != null) currentPackage = event.getPackageName().toString();
        switch (event.getEventType()) {
            case AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED:
                AccessibilityNodeInfo source = event.getSource();
                if (source != null) focusView = source;
                windowStateChanged = false;
                if (onAccessibilityFocusedListener != null) onAccessibilityFocusedListener.onAccessibilityFocused(event);
                if (isEnabled() && source != null && !isInGameMode()) {
                    if (!ReaderFocusHooks.sound(this, source)) focusSound(source);
                    speakSourceText(event, source);
                }
                break;
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                windowStateChanged = true;
                // With "no edge gestures in game mode", the edge panels leave the screen to a game in front.
                if (useGameModeNoEdge && useEdgeGesture && extensionManager != null) extensionManager.setEdgesEnabled(!gameModeList.contains(currentPackage));
                StringBuilder title = new StringBuilder();
                if (com.ixlezo.accessimind.util.WindowAndPageAnnouncementHelper.extractWindowTitle(this, title, event)
                        && useWindowTitleChanged && isEnabled() && !isInGameMode()) speak(title.toString().trim());
                // "Focus automatically": a new window that holds no reader focus gets it on its first item.
                if (useAutoFocus && isEnabled() && !isInGameMode() && focusEngine != null) {
                    AccessibilityNodeInfo root = getRootInActiveWindow();
                    if (root != null && root.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY) == null) focusEngine.focusFirstNode(root);
                }
                break;
            case AccessibilityEvent.TYPE_WINDOWS_CHANGED:
                // With "announce window changes" a window that opens (a dialog, a menu, a panel) is named.
                if (useSpeakWindowAllChanged && isEnabled() && !isInGameMode()
                        && (event.getWindowChanges() & AccessibilityEvent.WINDOWS_CHANGE_ADDED) != 0) speak(getWindowTitle(event.getWindowId()));
                break;
            case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:
                // Toasts come as notification events without a Notification parcel.
                if (notificationToastSpeak && isEnabled() && !(event.getParcelableData() instanceof Notification)) speak(getEventText(event));
                // A notification as the system announces it, with the "speak announcements" option.
                else if (notificationAnnouncementSpeak && isEnabled() && event.getParcelableData() instanceof Notification
                        && isNotificationSpeechAllowed()) speak(getEventText(event));
                break;
            case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED:
                if (useContentChanged && isEnabled() && (event.getContentChangeTypes() & AccessibilityEvent.CONTENT_CHANGE_TYPE_TEXT) != 0) {
                    AccessibilityNodeInfo changed = event.getSource();
                    if (changed != null && changed.isAccessibilityFocused()) speak(getNodeInfoText(changed));
                }
                // With "speak layout changes" the items that appear on the screen are read.
                if (useContentTreeChanged && isEnabled() && !isInGameMode() && (event.getContentChangeTypes()
                        & (AccessibilityEvent.CONTENT_CHANGE_TYPE_SUBTREE | AccessibilityEvent.CONTENT_CHANGE_TYPE_PANE_APPEARED)) != 0) {
                    String appeared = getSpeakSourceText(event, event.getSource());
                    if (!TextUtils.isEmpty(appeared)) speak(appeared);
                }
                if (keepFocusPosition && isEnabled() && focusView != null) keepFocusPosition(focusView);
                if (isEnabled() && !isInGameMode()) com.ixlezo.accessimind.util.WindowAndPageAnnouncementHelper.onLauncherContentChanged(this, event);
                break;
            case AccessibilityEvent.TYPE_VIEW_HOVER_ENTER:
                hoverCount++;
                hoverTime += SystemClock.uptimeMillis() - start;
                break;
            case AccessibilityEvent.TYPE_TOUCH_INTERACTION_START:
                if (useTouchStop && isSpeaking()) stop();
                if (asyncUseTouchStop) asyncStop();
                break;
            case AccessibilityEvent.TYPE_TOUCH_EXPLORATION_GESTURE_START:
                touch = true;
                touchExpCount++;
                touchExpStart = SystemClock.uptimeMillis();
                break;
            case AccessibilityEvent.TYPE_TOUCH_EXPLORATION_GESTURE_END:
                touch = false;
                touchExpTime += SystemClock.uptimeMillis() - touchExpStart;
                onExplorationLift(SystemClock.uptimeMillis() - touchExpStart);
                break;
            case AccessibilityEvent.TYPE_ANNOUNCEMENT:
                if (isEnabled()) speak(getEventText(event));
                break;
            case AccessibilityEvent.TYPE_VIEW_SCROLLED:
                if (focusEngine != null && event.getSource() != null) focusEngine.onScrolled(event.getSource());
                if (isEnabled() && !isInGameMode()) com.ixlezo.accessimind.util.WindowAndPageAnnouncementHelper.handlePageScrollEvent(this, event);
                break;
            case AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED:
                if (isEnabled() && isShowInputWindow()) speakTyped(event);
                break;
            case AccessibilityEvent.TYPE_VIEW_LONG_CLICKED: {
                // The voice helper's long presses: on an edit box voice input, on an image a question about it by voice.
                AccessibilityNodeInfo pressed = event.getSource();
                String pressedClass = String.valueOf(pressed == null ? event.getClassName() : pressed.getClassName());
                if (useLongClickVoiceInput && voiceEngine != null && (isEditView(pressed) || pressedClass.contains("EditText"))) voiceEngine.startVoiceInput();
                else if (useLongClickVoiceImage && pressedClass.contains("Image")) askByVoice(boundsOf(pressed));
                break;
            }
            default:
                break;
        }
        ReaderAnnouncementHooks.event(this, event);
        ReaderRuntimeHooks.event(this, event);
        com.ixlezo.accessimind.call.CallManagementController.dispatchAccessibilityEvent(this, event);
        eventTime += SystemClock.uptimeMillis() - start;
    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        if (ReaderInputHooks.key(this, event)) return true;
        // The volume keys run the actions assigned to their short and long presses.
        if (volumeKeyController != null && volumeKeyController.onKeyEvent(event)) return true;
        // A key whose press was taken keeps its release from the app.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return consumedKeys.remove(event.getKeyCode());
        int code = event.getKeyCode();
        if (useSpeakKey && event.getRepeatCount() == 0) speak(HotKeyManager.keyEventToHotKey(event));
        if (code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (volumeReceiver != null) volumeReceiver.recordVolumeKey();
            com.ixlezo.accessimind.call.CallManagementController.onVolumeKeyAdjusted(this,
                    code == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER);
        }
        // In character mode the volume keys move through the text when the setting asks for it.
        if (useVolumeKeyMoveText && isCharMode() && (code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return consumeKey(code, code == KeyEvent.KEYCODE_VOLUME_UP ? toPreviousChar() : toNextChar());
        }
        if (noKeyList != null && noKeyList.contains(currentPackage)) return false;
        // The headset and d-pad keys stay the system's unless their settings hand them to the reader.
        boolean dpad = code >= KeyEvent.KEYCODE_DPAD_UP && code <= KeyEvent.KEYCODE_DPAD_CENTER;
        if (code == KeyEvent.KEYCODE_HEADSETHOOK && !useHeadSetKey || dpad && !useDpadKey) return false;
        boolean handled = !hotKeyDisabled && hotKeyManager != null && hotKeyManager.onKey(event, getFocusView());
        if (!handled && dpad) handled = code == KeyEvent.KEYCODE_DPAD_CENTER ? toClick()
                : code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_LEFT ? toPrevious() : toNext();
        return consumeKey(code, handled);
    }

    @Override
    public boolean onGesture(AccessibilityGestureEvent gestureEvent) {
        if (isEnabled() && !isPauseGesture() && CustomGestureManager.dispatchAccessibilityGestureEvent(this, gestureEvent)) return true;
        return onGesture(gestureEvent.getGestureId());
    }

    @Override
    protected boolean onGesture(int gestureId) {
        if (!isEnabled() || isPauseGesture() || falseTouchPrevention) return false;
        if (useInputMethodNoGesture && isShowInputWindow()) return false;
        long start = SystemClock.uptimeMillis();
        gestureCount++;
        gestureId2 = this.gestureId;
        this.gestureId = gestureId;
        if (CustomGestureManager.dispatchPlatformGesture(this, gestureId)) return true;
        if (ReaderInputHooks.gesture(this, gestureId, 0)) return true;
        // While a call rings or runs, the call gestures (answer, end, dialpad, volume, speaker) come first.
        if (callGestureRecognition && (com.ixlezo.accessimind.call.CallManagementController.dispatchCallGesture(this, gestureId)
                || com.ixlezo.accessimind.call.CallManagementController.dispatchIncomingCallSwipe(this, gestureId))) return true;
        if (doubleFling && gestureDispatcher != null && holdDoubleFling(gestureId)) return true;
        boolean handled = gestureDispatcher != null && gestureDispatcher.dispatchGesture(gestureId, getFocusView());
        // The default package has no tables: its gestures run the built-in commands the gesture settings show.
        // With left/right navigation the horizontal swipes move focus and the vertical ones take the
        // shortcuts: up and left swap their commands, and so do down and right.
        if (!handled && getString(R.string.value_default).equals(gesturePackage) && gestureId > 0 && gestureId < GestureDispatcher.gestureNames.length) {
            int id = useLeftRight && gestureId <= GESTURE_SWIPE_RIGHT ? (gestureId + 1) % 4 + 1 : gestureId;
            handled = execute(GestureDispatcher.getGestureCommands().get(GestureDispatcher.gestureNames[id]));
        }
        gestureTime += SystemClock.uptimeMillis() - start;
        return handled;
    }

    public boolean onRecognizedTouchGesture(AccessibilityGestureEvent event, float startY) {
        return onGesture(event);
    }

    public boolean onRecognizedTouchGesture(AccessibilityGestureEvent event, float startY, int systemSwipe,
            LegacySwipeScrollTarget target, ApplicationGestureStart start) {
        if (target != null) return onLegacyScrollSwipe(event, target);
        if (systemSwipe != 0) return onLegacySystemSwipe(event, systemSwipe);
        return onGesture(event);
    }

    public boolean onLegacySystemSwipe(AccessibilityGestureEvent event, int edge) {
        // A two-finger swipe from a system edge acts as the matching system action.
        if (edge == 1) return performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
        if (edge == 2) return performGlobalAction(GLOBAL_ACTION_HOME);
        return onGesture(event);
    }

    public boolean onLegacyScrollSwipe(AccessibilityGestureEvent event, LegacySwipeScrollTarget target) {
        int id = event.getGestureId();
        boolean forward = id == GESTURE_2_FINGER_SWIPE_UP || id == GESTURE_2_FINGER_SWIPE_LEFT;
        return forward ? scrollForward(target.node) : scrollBackward(target.node);
    }

    @Override
    public void onInterrupt() {
        stop();
        ReaderRuntimeHooks.interrupted(this);
    }

    @Override
    public void onDestroy() {
        connected = false;
        ReaderRuntimeHooks.disconnected(this);
        ReaderAnnouncementHooks.disconnected(this);
        com.ixlezo.accessimind.call.CallManagementController.dispatchReaderStopped();
        unregister(stateReceiver);
        cancelTimerRuns();
        unregister(batteryReceiver);
        unregister(volumeReceiver);
        unregister(timeReceiver);
        if (voiceEngine != null) voiceEngine.destroy();
        if (tts != null) tts.stopAll();
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        if (speechRecognizer != null) speechRecognizer.destroy();
        if (soundPool != null) soundPool.release();
        abandonSpeechFocus();
        if (fingerprintCallback != null) setUseFingerprintGesture(false);
        if (shakeController != null) shakeController.pauseSensors();
        if (volumeKeyController != null) volumeKeyController.reset();
        stopTouchMonitor();
        cmdLines.clear();
        handler.removeCallbacks(cmdRunner);
        EvnotecImeSDK.shutdown();
        if (instance == this) instance = null;
        super.onDestroy();
    }

    private void unregister(android.content.BroadcastReceiver receiver) {
        if (receiver == null) return;
        try { unregisterReceiver(receiver); } catch (IllegalArgumentException ignored) { }
    }

    public void reCreate() {
        // Rebuilds the engines with the settings stored now.
        if (tts != null) tts.stopAll();
        loadSettings();
        tts = new AmSpeechDispatcher(this, true);
        focusEngine = new AmFocusNavigationEngine(this);
        gestureDispatcher = new GestureDispatcher(this);
        hotKeyManager = new HotKeyManager(this);
        loadGesturePackage(gesturePackage);
        loadGesturePackage(PreferenceStore.getPreferences(this).getStringSet(getString(R.string.app_gesture_package), new HashSet<String>()));
        loadHotKey();
    }

    public void onLockedBootCompleted() { print("onLockedBootCompleted"); }

    public void onUnlockedBootCompleted() { reCreate(); }

    // ---------------------------------------------------------------- counters

    public static int getEventCount() { return eventCount; }
    public static long getEventTime() { return eventTime; }
    public static int getGestureCount() { return gestureCount; }
    public static long getGestureTime() { return gestureTime; }
    public static int getHoverCount() { return hoverCount; }
    public static long getHoverTime() { return hoverTime; }
    public static int getTouchExpCount() { return touchExpCount; }
    public static long getTouchExpTime() { return touchExpTime; }

    public static String getFileName(String name, String ext) {
        return name + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "." + ext;
    }

    // ---------------------------------------------------------------- debug output

    public boolean isDebug() { return debug; }
    public void stopDebug() { debug = false; }

    public static void print(String msg) { if (instance != null && instance.debug) Log.i(TAG, msg); }
    public static void print(String msg, Object value) { if (instance != null && instance.debug) Log.i(TAG, msg + ": " + value); }
    public static void print(String msg, int value) { print(msg, (Object) value); }
    public static void print(String msg, boolean value) { print(msg, (Object) value); }
    public static void print(String msg, AccessibilityNodeInfo node) {
        if (instance != null && instance.debug) Log.i(TAG, msg + ": " + (node == null ? "null" : node.getClassName() + " " + instance.getNodeInfoText(node)));
    }

    public static Handler getHandler() { return instance == null ? new Handler(Looper.getMainLooper()) : instance.handler; }

    // ---------------------------------------------------------------- speech

    public static AmSpeechDispatcher getTTS() { return instance == null ? null : instance.tts; }

    public static void speak(String text) {
        AccessiMindAccessibilityService s = instance;
        if (s == null || s.tts == null || text == null || !s.ttsEnabled) return;
        s.tts.speakDefault(s.applyDictionary(text));
        if (s.useShowText) s.showText2(text);
    }

    public void speak(int resId) { speak(getString(resId)); }

    public static void asyncSpeak(String text) {
        AccessiMindAccessibilityService s = instance;
        if (s == null || s.tts == null || text == null || !s.asyncSpeakEnabled) return;
        s.tts.speakAsync(s.applyDictionary(text));
    }

    public void asyncSpeak(int resId) { asyncSpeak(getString(resId)); }

    public void speak_aux(String text) { if (tts != null && text != null) tts.speakForRole(8, text); }
    public void ttsSpeak(String text) { if (tts != null && text != null) tts.speakDefault(text); }
    public void splitSpeak(String text) { if (tts != null && text != null) tts.slowSpeakDefault(text); }

    /** The stream is the speech role (1 notification, 3 chat, 7 clock and timer, 16 battery): its engine speaks. */
    public boolean queueAnnouncement(int stream, String text, boolean interrupt, String owner, BooleanSupplier gate) {
        if (text == null || tts == null || !ttsEnabled || (gate != null && !gate.getAsBoolean())) return false;
        if (interrupt) stop();
        tts.speakForRole(stream, applyDictionary(text));
        return true;
    }

    public boolean isAnnouncementSpeechAllowed(int stream) {
        return ttsEnabled && !(isInCalling() && notificationInCallNoSpeak);
    }

    public boolean isNativeChatAnnouncementAllowed() { return ttsEnabled && !isLock(); }

    public static void announceFromService(AccessiMindAccessibilityService service, String text) { if (service != null) speak(text); }

    public void stop() { if (tts != null) tts.stopAll(); }
    public void asyncStop() { if (tts != null) tts.stopSecondaryAndRoles(); }
    public void allStop() {
        autoRead = autoNext = autoPrevious = false;
        stop();
    }

    public void reLoadTTS() { if (tts != null) tts.restartEngines(); }

    public boolean isSpeaking() { return speaking || (tts != null && tts.isPrimarySpeaking()); }
    public void setSpeaking(boolean value) { speaking = value; }
    public boolean isSpeeching() { return speeching; }
    public void setSpeeching(boolean value) { speeching = value; }
    public boolean isInLongSpeak() { return inLongSpeak || (tts != null && tts.isLongTextSpeaking()); }
    public boolean isAsyncSpeakEnabled() { return asyncSpeakEnabled; }
    public String getLastSpeakText() { return lastSpeakText; }

    public void onSpeak(String text) { lastSpeakText = text; speaking = true; }
    public void onSpeak2(String text) { lastSpeakText = text; }
    public void onAsyncSpeak(String text) { print("onAsyncSpeak", text); }
    public void onAsyncSpeak2(String text) { print("onAsyncSpeak2", text); }
    public void onTTSStart() { speaking = true; requestSpeechFocus(); }
    public void onTTSStart(int role) { onTTSStart(); }
    /** A prompt or result of the voice engine spoken with auto speech on is followed by listening, once. */
    public void onTTSEnd() { speaking = false; abandonSpeechFocus(); ReaderRuntimeHooks.speechStateChanged(this); if (autoSpeech) { startListening(); autoSpeech = false; } }
    public void onTTSEnd(int role) { onTTSEnd(); }
    public void onTTSStop() { speaking = false; abandonSpeechFocus(); }
    public void onTTSStop(int role) { onTTSStop(); }

    /** With the audio focus setting on, other audio ducks while the reader speaks. */
    private void requestSpeechFocus() {
        if (!audioFocus || audioManager == null || focusRequest != null) return;
        focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY).build()).build();
        AmServiceBridge_RequestAudioFocus.requestAudioFocus(audioManager, focusRequest);
    }

    private void abandonSpeechFocus() {
        if (focusRequest == null) return;
        AmServiceBridge_AbandonAudioFocus.abandonAudioFocus(audioManager, focusRequest);
        focusRequest = null;
    }

    /** Splits long text at sentence marks so each piece stays short enough for the engine. */
    public List<String> getSplitContext(String text) {
        ArrayList<String> parts = new ArrayList<>();
        if (text == null) return parts;
        for (String s : text.split("(?<=[。！？!?\\n])")) if (!s.trim().isEmpty()) parts.add(s);
        if (parts.isEmpty()) parts.add(text);
        return parts;
    }

    public void speakNowTime() { speakSystemMessage(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date())); }

    /** Clock and timer speech: through the timer engine of the settings (role 7). */
    public void speakSystemMessage(String text) { if (tts != null && text != null && ttsEnabled) tts.speakSystemMessage(text); }

    public boolean speakTimer(long elapsed) { return speakTimer(elapsed, 0, null); }

    public boolean speakTimer(long elapsed, int period, Set settings) {
        if (!ttsEnabled) return false;
        speakSystemMessage(android.text.format.DateUtils.formatElapsedTime(elapsed / 1000));
        return true;
    }

    public boolean speakSourceText(AccessibilityEvent event, AccessibilityNodeInfo node) {
        if (node != null && node.isVisibleToUser() && !checkNode(node)) return false;
        String text = getSpeakSourceText(event, node);
        if (TextUtils.isEmpty(text) && useImageToText && node != null && isImageView(node)) {
            describe(boundsOf(node), "image_to_text");
            return true;
        }
        if (TextUtils.isEmpty(text) && useOCR && node != null) { play("auto_ocr"); ocr3(boundsOf(node), new SpeakResultListener()); return true; }
        if (TextUtils.isEmpty(text)) return false;
        if (autoTrans && node != null) { SelectorQuickOptionsHelper.translateFocusNodeNow(this, node, false); return true; }
        speak(text);
        return true;
    }

    /**
     * What is read for a focused node: its text (raw when rawSpeak is set), then as switched on in
     * the settings its hint, state, progress, list position and, for a node without text, its view
     * name.
     */
    public String getSpeakSourceText(AccessibilityEvent event, AccessibilityNodeInfo node) {
        String text = node == null ? null : rawSpeak ? getRawNodeInfoText(node) : getNodeInfoText(node);
        if (TextUtils.isEmpty(text) && node != null) text = com.ixlezo.accessimind.labeling.AutomaticLabelManager.resolveOrAnalyzeUnlabeledNode(this, event, node, text);
        if (TextUtils.isEmpty(text)) text = getEventText(event);
        // A custom item name (names folder, one file per app version) replaces the text it is written for.
        if (useCustomNodeName && node != null && node.getPackageName() != null && !TextUtils.isEmpty(text))
            text = com.ixlezo.accessimindsdk.core.accessibility.SpeechDictionary.lookupInFile(getAppNameAndVer(getPackageName(node)) + ".json", text);
        // The emoji names apply to what is read when their settings are on (speak applies the dictionary).
        if ((useEmojiSpeak || useEmojiSpeakClear) && text != null)
            text = com.ixlezo.accessimindsdk.core.accessibility.SpeechDictionary.convertText(text, false, !useEmojiSpeakClear, false, useEmojiSpeakClear, false);
        if (node == null) return text;
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        if (TextUtils.isEmpty(text) && (useViewName || useWebViewName && isInWebView(node)) && node.getClassName() != null) {
            String cls = node.getClassName().toString();
            sb.append(cls.substring(cls.lastIndexOf('.') + 1));
        }
        // An item without a label gets the name of its type and its number among its siblings, as switched on.
        String type = getNodeTypeName(node);
        if (TextUtils.isEmpty(text) && unknownLabel && type != null) sb.append(' ').append(type);
        if (TextUtils.isEmpty(text) && unknownIndex) sb.append(' ').append(indexInParent(node) + 1);
        // Item details: the type and the state of the item.
        if (useNodeInfo && type != null && !(TextUtils.isEmpty(text) && unknownLabel)) sb.append(' ').append(type);
        if (useNodeInfo && node.isCheckable()) sb.append(' ').append(getString(node.isChecked() ? R.string.value_checked : R.string.value_not_checked));
        if (useNodeInfo && node.isSelected()) sb.append(' ').append(getString(R.string.value_selected));
        if (useNodeInfo && !node.isEnabled()) sb.append(' ').append(getString(R.string.value_disabled));
        if (useEditHint && isEditView(node) && node.getHintText() != null && !TextUtils.equals(node.getHintText(), text)) sb.append(' ').append(node.getHintText());
        if (useSpeakState && node.getStateDescription() != null) sb.append(' ').append(node.getStateDescription());
        AccessibilityNodeInfo.RangeInfo range = node.getRangeInfo();
        if (useProgress && range != null && range.getMax() > range.getMin())
            sb.append(' ').append(Math.round((range.getCurrent() - range.getMin()) * 100 / (range.getMax() - range.getMin()))).append('%');
        AccessibilityNodeInfo.CollectionItemInfo item = node.getCollectionItemInfo();
        // The list position ("3 of 10"): from the list's collection info, or with "at once" from the rows the list shows now.
        AccessibilityNodeInfo list = useListIndex ? getListView(node.getParent()) : null;
        AccessibilityNodeInfo.CollectionInfo rows = list == null ? null : list.getCollectionInfo();
        if (item != null && rows != null && rows.getRowCount() > 0)
            sb.append(' ').append(getString(R.string.use_list_index_format, item.getRowIndex() + 1, rows.getRowCount()));
        else if (useListItemIndexRealTime && list != null && isListView(list))
            sb.append(' ').append(getString(R.string.use_list_index_format, indexInParent(getListViewItem(node)) + 1, list.getChildCount()));
        else if (useListItemIndex && item != null) sb.append(' ').append(Math.max(item.getRowIndex(), item.getColumnIndex()) + 1);
        // The usage hint comes last, after an item that has something to read (one with nothing is left to OCR).
        String hint = usageHints && !sb.toString().trim().isEmpty() ? getUsageHint(node) : null;
        if (hint != null) sb.append(". ").append(hint);
        return ReaderFocusHooks.describe(this, node, sb.toString().trim());
    }

    public String getEventText(AccessibilityEvent event) {
        if (event == null) return null;
        if (!TextUtils.isEmpty(event.getContentDescription())) return event.getContentDescription().toString();
        List<CharSequence> texts = event.getText();
        return texts == null || texts.isEmpty() ? null : TextUtils.join(" ", texts);
    }

    public PhoneticLetterReader getTextFormatter() { return textFormatter; }
    public CharacterInputController getTextMove() { return textMove; }

    public void showText2(String text) { if (extensionManager != null) extensionManager.showSecondaryMessage(text); }

    // ---------------------------------------------------------------- sounds and vibration

    /** Plays a sound cue (one of SoundCueLabels.cueKeys) of the loaded sound package. */
    public void play(String name) {
        Integer id = name == null ? null : soundIds.get(name);
        if (!sound || soundPool == null || id == null || id == 0) return;
        soundPool.play(id, soundVolume, soundVolume, 0, 0, 1f);
    }

    public void playSoundActionItem() { play("action_item"); }
    public void playSoundGestureBegin() { play("gesture_start"); }
    public void playSoundGestureEnd() { play("gesture_end"); }
    public void playSoundScroll() { play("scroll_page"); }
    public void playSoundScroll(float rate) {
        Integer id = soundIds.get("scroll_page");
        if (sound && soundPool != null && id != null && id != 0) soundPool.play(id, soundVolume, soundVolume, 0, 0, Math.max(0.5f, Math.min(2f, rate)));
    }
    public void playSoundTick() { play("tick"); }
    public void beep() { play("beep"); }

    public void vibrate() { vibrate(true); }

    /** A short tick, or a longer pulse; the intensity setting sets the strength where the motor allows. */
    public void vibrate(boolean shortOne) {
        if (!vibrate) return;
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (v == null || !v.hasVibrator()) return;
        VibrationEffect effect;
        if (AmServiceBridge_AmplitudeControl.hasAmplitudeControl(v)) {
            int amplitude = vibrateIntensity > 0 ? Math.min(255, vibrateIntensity) : VibrationEffect.DEFAULT_AMPLITUDE;
            effect = AmServiceBridge_OneShotEffect.createOneShot(shortOne ? 20 : 60, amplitude);
        } else {
            effect = AmServiceBridge_PredefinedEffect.createPredefined(shortOne ? VibrationEffect.EFFECT_TICK : VibrationEffect.EFFECT_HEAVY_CLICK);
        }
        AmServiceBridge_Vibrate.vibrateEffect(v, effect);
    }

    public void vibrateAnnouncement() { vibrate(false); }

    /**
     * Loads a sound package: its config maps cue names to files in the package, and "value_none"
     * leaves a cue silent; a cue without a file plays the built-in sound of the sound theme. False
     * when a package other than the default has no readable config.
     */
    public boolean loadSoundPackage(String name) {
        try {
            String dir = AccessiMindSdkApplication.getInstance().getSoundsDir(name);
            // The default package has no folder: every cue plays the built-in sound of the chosen theme.
            org.json.JSONObject config = getString(R.string.value_default).equals(name) ? new org.json.JSONObject()
                    : new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(new File(dir, "config").toPath())));
            if (soundPool != null) soundPool.release();
            soundIds.clear();
            soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build()).build();
            for (String cue : SoundCueLabels.cueKeys) {
                String file = config.optString(cue, "");
                File f = new File(dir, file);
                unnamed.SoundEvent event = unnamed.SoundEvent.fromName(cue);
                if ("value_none".equals(file)) continue;
                if (!file.isEmpty() && f.isFile()) soundIds.put(cue, soundPool.load(f.getPath(), 1));
                else if (event != null) soundIds.put(cue, ReaderSoundHooks.load(this, soundPool, event.soundResIds[0], 1));
            }
            soundPackage = name;
            return true;
        } catch (Exception e) {
            print("loadSoundPackage", e);
            return false;
        }
    }

    public void reloadSoundResources() {
        if (soundPackage != null) loadSoundPackage(soundPackage);
        if (voiceEngine != null) voiceEngine.reloadSounds();
    }

    public void refreshSoundEffectAudioChannel() { reloadSoundResources(); }

    // ---------------------------------------------------------------- volume

    public int getMode() { return useAccessibilityVolume ? AudioManager.STREAM_ACCESSIBILITY : useRingtoneVolume ? AudioManager.STREAM_RING : AudioManager.STREAM_MUSIC; }
    public boolean isRingMode() { return useRingtoneVolume; }

    public void raiseVolume() { audioManager.adjustStreamVolume(getMode(), AudioManager.ADJUST_RAISE, 0); }
    public void lowerVolume() { audioManager.adjustStreamVolume(getMode(), AudioManager.ADJUST_LOWER, 0); }

    public boolean adjustAccessibilityVolume(boolean up) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_ACCESSIBILITY, up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        return true;
    }

    public boolean adjustMediaVolume(boolean up) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        return true;
    }

    public void setStreamVolume(int volume) {
        if (savedStreamVolume < 0) savedStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public void resetStreamVolume() {
        if (savedStreamVolume >= 0) audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedStreamVolume, 0);
        savedStreamVolume = -1;
    }

    // ---------------------------------------------------------------- focus and nodes

    public AccessibilityNodeInfo getFocusView() {
        AccessibilityNodeInfo focus = findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
        if (focus != null) focusView = focus;
        return focusView;
    }

    public AmFocusNavigationEngine getFocusNavigationEngine() { return focusEngine; }
    public static AmFocusNavigationEngine getFocusNavigationEngine(AccessiMindAccessibilityService s) { return s == null ? null : s.focusEngine; }

    public void setOnAccessibilityFocusedListener(OnAccessibilityFocusedListener listener) { onAccessibilityFocusedListener = listener; }

    public boolean setAccessibilityFocus(AccessibilityNodeInfo node) { return accessibilityFocus(node, true); }
    public boolean accessibilityFocus(AccessibilityNodeInfo node) { return accessibilityFocus(node, false); }

    public boolean accessibilityFocus(AccessibilityNodeInfo node, boolean force) {
        if (node == null || (!force && !isAccessibilityFocusable(node))) return false;
        if (node.isAccessibilityFocused() && !force) return true;
        boolean ok = node.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
        if (ok) {
            focusView = node;
            lastSetFocusViewTime = SystemClock.uptimeMillis();
        }
        return ok;
    }

    public boolean reAccessibilityFocus(AccessibilityNodeInfo node) {
        if (node == null) return false;
        node.performAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
        return setAccessibilityFocus(node);
    }

    public boolean activatePendingReaderFocus(AccessibilityNodeInfo node) { return node != null && !node.isAccessibilityFocused() && setAccessibilityFocus(node); }

    public void onHoverEnter(AccessibilityNodeInfo node) { onHoverEnter(node, false); }

    public void onHoverEnter(AccessibilityNodeInfo node, boolean manipulated) {
        if (node == null || noTouch || falseTouchPrevention || SystemClock.uptimeMillis() < pauseTouchUntil) return;
        lastHoverNode = node;
        setAccessibilityFocus(node);
    }

    public void pauseTouchMode(long millis) { pauseTouchUntil = SystemClock.uptimeMillis() + millis; }

    /**
     * The finger left the screen after touch exploration. With lift activation (up tap) on, or single tap on and a
     * short touch, the focused item is activated; with long press on lift, a touch held for the long press time
     * long-presses it. A keyboard key keeps its double tap while "double tap to type" is on.
     */
    private void onExplorationLift(long heldMillis) {
        AccessibilityNodeInfo node = getFocusView();
        if (node == null || !isEnabled()) return;
        AccessibilityWindowInfo window = node.getWindow();
        if (useInputMethodDoubleTap && window != null && window.getType() == AccessibilityWindowInfo.TYPE_INPUT_METHOD) return;
        boolean held = heldMillis >= (longClickTime > 0 ? longClickTime : android.view.ViewConfiguration.getLongPressTimeout());
        if (held && useUpLongClick) longClick(node);
        else if (upTap || !held && singleTap) click(node);
    }

    public boolean isAccessibilityFocusable(AccessibilityNodeInfo node) {
        return node != null && node.isVisibleToUser() && (node.isFocusable() || node.isClickable() || node.isLongClickable() || hasNodeInfoText(node));
    }

    public boolean toNext() { return focusEngine != null && focusEngine.moveToNext(getFocusView(), false); }
    /** With "Classic previous item" the sibling before the focus is taken whole before its children are entered. */
    public boolean toPrevious() { return focusEngine != null && (useOldPrevious ? focusEngine.moveFocusToNode(getFocusView(), false) : focusEngine.focusNodeTimed(getFocusView())); }
    /** Focuses the first node of the active window in reading order. */
    public boolean toStart() {
        List<AccessibilityNodeInfo> nodes = readingOrder();
        for (AccessibilityNodeInfo n : nodes) if (accessibilityFocus(n, false)) return true;
        return false;
    }

    /** Focuses the last node of the active window in reading order. */
    public boolean toEnd() {
        List<AccessibilityNodeInfo> nodes = readingOrder();
        for (int i = nodes.size() - 1; i >= 0; i--) if (accessibilityFocus(nodes.get(i), false)) return true;
        return false;
    }

    /** Moves focus to the next readable node after node in reading order; scroll allows a page turn at the end. */
    public boolean toNext(AccessibilityNodeInfo node, boolean scroll) {
        List<AccessibilityNodeInfo> nodes = readingOrder();
        int i = node == null ? -1 : nodes.indexOf(node);
        for (int j = i + 1; j < nodes.size(); j++) if (accessibilityFocus(nodes.get(j), false)) return true;
        return scroll && scrollForward(getListView(node), focusEngine);
    }

    public boolean toPrevious(AccessibilityNodeInfo node, boolean scroll) {
        List<AccessibilityNodeInfo> nodes = readingOrder();
        int i = node == null ? nodes.size() : nodes.indexOf(node);
        for (int j = i - 1; j >= 0; j--) if (accessibilityFocus(nodes.get(j), false)) return true;
        return scroll && scrollBackward(getListView(node), focusEngine);
    }

    private List<AccessibilityNodeInfo> readingOrder() {
        ArrayList<AccessibilityNodeInfo> out = new ArrayList<>();
        collectReadable(getRootInActiveWindow(), out);
        return out;
    }

    /** "Keep focus position": when the focused item is rebuilt away, the item now at its place takes the focus. */
    private void keepFocusPosition(AccessibilityNodeInfo old) {
        Rect bounds = boundsOf(old);
        if (old.refresh()) return;
        AccessibilityNodeInfo at = null;
        for (AccessibilityNodeInfo node : readingOrder()) if (boundsOf(node).contains(bounds.centerX(), bounds.centerY())) at = node;
        if (at != null) setAccessibilityFocus(at);
    }

    private void collectReadable(AccessibilityNodeInfo node, ArrayList<AccessibilityNodeInfo> out) {
        if (node == null || !node.isVisibleToUser()) return;
        if (isAccessibilityFocusable(node) && (hasNodeInfoText(node) || isClickable(node)) && checkNode(node)) out.add(node);
        if (node.isClickable() && hasNodeInfoText(node)) return;
        for (int i = 0; i < node.getChildCount(); i++) collectReadable(node.getChild(i), out);
    }
    public boolean moveHeading(boolean forward) { return focusEngine != null && focusEngine.moveHeading(forward); }
    // The new text navigation moves by the system's text granularity where the node offers it.
    public boolean toNextChar() { return textMove != null && (useNewTextMoveType ? textMove.nextCharacter() : textMove.toNextChar()); }
    public boolean toPreviousChar() { return textMove != null && (useNewTextMoveType ? textMove.previousCharacter() : textMove.toPreviousChar()); }
    public boolean toNextWord() { return textMove != null && (useNewTextMoveType ? textMove.nextWord() : textMove.toNextWord()); }
    public boolean toPreviousWord() { return textMove != null && (useNewTextMoveType ? textMove.previousWord() : textMove.toPreviousWord()); }
    public boolean toNextLine() { return textMove != null && (useNewTextMoveType ? textMove.nextLine() : textMove.toNextRow()); }
    public boolean toPreviousLine() { return textMove != null && (useNewTextMoveType ? textMove.previousLine() : textMove.toPreviousRow()); }
    public boolean toNextParagraph() { return textMove != null && (useNewTextMoveType ? textMove.nextParagraph() : textMove.toNextParagraph()); }
    public boolean toPreviousParagraph() { return textMove != null && (useNewTextMoveType ? textMove.previousParagraph() : textMove.toPreviousParagraph()); }
    public boolean moveSentence(boolean forward) { return textMove != null && textMove.moveSentence(forward); }
    public boolean toNextPage() { return scrollForward(getListView(getFocusView())); }
    public boolean toPreviousPage() { return scrollBackward(getListView(getFocusView())); }
    public boolean toRecents() { return performGlobalAction(GLOBAL_ACTION_RECENTS); }
    public boolean toTextStart() { return setSelection(getFocusView(), 0); }
    public boolean toTextEnd() { AccessibilityNodeInfo n = getFocusView(); return setSelection(n, getText4(n).length()); }

    public boolean wrapFocusAtBoundary(boolean forward) { return forward ? toStart() : toEnd(); }

    public boolean toNextWindow(AccessibilityNodeInfo node) { return moveWindow(node, 1); }
    public boolean toPreviousWindow(AccessibilityNodeInfo node) { return moveWindow(node, -1); }

    private boolean moveWindow(AccessibilityNodeInfo node, int step) {
        List<AccessibilityWindowInfo> windows = getWindows();
        if (windows.isEmpty()) return false;
        int index = 0;
        for (int i = 0; i < windows.size(); i++) if (node != null && windows.get(i).getId() == node.getWindowId()) index = i;
        for (int i = 1; i < windows.size(); i++) {
            AccessibilityWindowInfo w = windows.get((index + step * i + windows.size() * i) % windows.size());
            AccessibilityNodeInfo root = w.getRoot();
            if (root != null && focusEngine != null && focusEngine.focusFirstNode(root)) return true;
        }
        return false;
    }

    public boolean toBack() { return performGlobalAction(GLOBAL_ACTION_BACK); }
    public boolean toHome() { return performGlobalAction(GLOBAL_ACTION_HOME); }
    public boolean toNotifications() { return performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS); }
    public boolean keyLock() { return performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN); }

    public boolean toClick() { return toClick(getFocusView()); }
    public boolean toClick(AccessibilityNodeInfo node) { return useRawClick ? toClick5(node) : click(node); }
    public boolean toClick4(AccessibilityNodeInfo node) { return click(checkParent(node)); }
    public boolean toLongClick() { return longClick(getFocusView()); }

    public boolean click(AccessibilityNodeInfo node) {
        for (AccessibilityNodeInfo n = node; n != null; n = n.getParent())
            if (n.isClickable()) return n.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        return node != null && node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    public boolean longClick(AccessibilityNodeInfo node) {
        for (AccessibilityNodeInfo n = node; n != null; n = n.getParent())
            if (n.isLongClickable()) return n.performAction(AccessibilityNodeInfo.ACTION_LONG_CLICK);
        return false;
    }

    public boolean click(int x, int y) {
        Path path = new Path();
        path.moveTo(x, y);
        return dispatchGesture(new GestureDescription.Builder().addStroke(new GestureDescription.StrokeDescription(path, 0, 50)).build(), null, null);
    }

    public boolean swipe(double x1, double y1, double x2, double y2, int duration) {
        Path path = new Path();
        path.moveTo((float) (x1 * getWidth()), (float) (y1 * getHeight()));
        path.lineTo((float) (x2 * getWidth()), (float) (y2 * getHeight()));
        return dispatchGesture(new GestureDescription.Builder().addStroke(new GestureDescription.StrokeDescription(path, 0, duration)).build(), null, null);
    }

    public boolean scrollForward(AccessibilityNodeInfo node) {
        for (AccessibilityNodeInfo n = node; n != null; n = n.getParent())
            if (n.isScrollable()) { playSoundScroll(); return n.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD); }
        return false;
    }

    public boolean scrollBackward(AccessibilityNodeInfo node) {
        for (AccessibilityNodeInfo n = node; n != null; n = n.getParent())
            if (n.isScrollable()) { playSoundScroll(); return n.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD); }
        return false;
    }

    public boolean scrollForward(AccessibilityNodeInfo node, OnScrolledListener listener) {
        boolean ok = scrollForward(node);
        if (ok && listener != null) handler.postDelayed(() -> listener.onScrolled(node), 300);
        return ok;
    }

    public boolean scrollBackward(AccessibilityNodeInfo node, OnScrolledListener listener) {
        boolean ok = scrollBackward(node);
        if (ok && listener != null) handler.postDelayed(() -> listener.onScrolled(node), 300);
        return ok;
    }

    public boolean scrollForwardFind(AccessibilityNodeInfo listView, AccessibilityNodeInfo current) {
        return scrollForward(listView, focusEngine);
    }

    public boolean setSelection(AccessibilityNodeInfo node, int index) {
        if (node == null) node = getFocusView();
        if (node == null) return false;
        return node.performAction(AccessibilityNodeInfo.ACTION_SET_SELECTION, selectionArgs(index, index));
    }

    public int getSelectionStart() { AccessibilityNodeInfo n = getFocusView(); return n == null ? -1 : n.getTextSelectionStart(); }
    public int getSelectionEnd() { AccessibilityNodeInfo n = getFocusView(); return n == null ? -1 : n.getTextSelectionEnd(); }

    public boolean setText(String text) { return setText(getFocusView(), text); }

    public boolean setText(AccessibilityNodeInfo node, String text) {
        if (node == null) return false;
        Bundle args = new Bundle();
        args.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text);
        return node.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, args);
    }

    public boolean clear(AccessibilityNodeInfo node) { return setText(node, ""); }

    // ---------------------------------------------------------------- node text

    public String getRawNodeInfoText(AccessibilityNodeInfo node) {
        if (node == null) return "";
        CharSequence d = node.getContentDescription();
        CharSequence t = node.getText();
        if (!TextUtils.isEmpty(d) && !TextUtils.isEmpty(t) && !TextUtils.equals(d, t)) return d + " " + t;
        if (!TextUtils.isEmpty(d)) return d.toString();
        if (!TextUtils.isEmpty(t)) return t.toString();
        CharSequence h = node.getHintText();
        return h == null ? "" : h.toString();
    }

    public String getRawNodeInfoText2(AccessibilityNodeInfo node) { return node == null || node.getText() == null ? "" : node.getText().toString(); }
    public String getRawNodeInfoText3(AccessibilityNodeInfo node) { return node == null || node.getContentDescription() == null ? getRawNodeInfoText2(node) : node.getContentDescription().toString(); }

    public String getNodeInfoText(AccessibilityNodeInfo node) {
        String text = getRawNodeInfoText(node);
        if (TextUtils.isEmpty(text) && node != null && node.getChildCount() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < node.getChildCount(); i++) {
                AccessibilityNodeInfo c = node.getChild(i);
                if (c != null && !c.isClickable()) { String s = getNodeInfoText(c); if (!s.isEmpty()) sb.append(s).append(' '); }
            }
            text = sb.toString().trim();
        }
        if (TextUtils.isEmpty(text) && node != null) {
            String label = getNodeLabel(node);
            if (label == null) label = com.ixlezo.accessimind.labeling.AutomaticLabelManager.getOverrideLabel(this, node);
            if (label != null) text = label;
        }
        return text;
    }

    public String getText4(AccessibilityNodeInfo node) { return node == null || node.getText() == null ? "" : node.getText().toString(); }
    public String getNodeInfoLabel(AccessibilityNodeInfo node) { return getNodeInfoText(node); }
    public String getNodeInfoLabelExt(AccessibilityNodeInfo node) { return getNodeInfoText(node); }
    public String getNodeInfoResId(AccessibilityNodeInfo node) { return getViewIdResourceName(node); }
    public String getViewIdResourceName(AccessibilityNodeInfo node) { return node == null || node.getViewIdResourceName() == null ? "" : node.getViewIdResourceName(); }
    public String getNodeIndexId(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo parent = node == null ? null : node.getParent();
        if (parent == null) return getViewIdResourceName(node);
        for (int i = 0; i < parent.getChildCount(); i++) if (node.equals(parent.getChild(i))) return getViewIdResourceName(node) + "#" + i;
        return getViewIdResourceName(node);
    }

    public boolean hasNodeInfoText(AccessibilityNodeInfo node) { return !TextUtils.isEmpty(getRawNodeInfoText(node)); }
    /** The node or one of its children has text of its own. */
    public boolean hasChildNodeInfoText(AccessibilityNodeInfo node) { return hasNodeInfoText(node) || hasChildNodeInfoText(node, false); }

    public boolean hasChildNodeInfoText(AccessibilityNodeInfo node, boolean deep) {
        if (node == null) return false;
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo c = node.getChild(i);
            if (c == null) continue;
            if (hasNodeInfoText(c) || (deep && hasChildNodeInfoText(c, true))) return true;
        }
        return false;
    }

    public boolean hasChildNodeInfoClick(AccessibilityNodeInfo node) {
        if (node == null) return false;
        for (int i = 0; i < node.getChildCount(); i++) { AccessibilityNodeInfo c = node.getChild(i); if (c != null && c.isClickable()) return true; }
        return false;
    }

    public boolean nodeInfoEquals(AccessibilityNodeInfo a, AccessibilityNodeInfo b) {
        if (a == null || b == null) return a == b;
        Rect ra = new Rect(), rb = new Rect();
        a.getBoundsInScreen(ra);
        b.getBoundsInScreen(rb);
        return a.equals(b) || (ra.equals(rb) && TextUtils.equals(getRawNodeInfoText(a), getRawNodeInfoText(b)));
    }

    public boolean checkPackageName(AccessibilityNodeInfo node, String... names) {
        if (node == null || node.getPackageName() == null) return false;
        for (String n : names) if (node.getPackageName().toString().equals(n)) return true;
        return false;
    }
    public String getPackageName(AccessibilityNodeInfo node) { return node == null || node.getPackageName() == null ? null : node.getPackageName().toString(); }
    public boolean checkClassName(AccessibilityNodeInfo node, String className) { return node != null && node.getClassName() != null && node.getClassName().toString().equals(className); }
    public boolean checkId(AccessibilityNodeInfo node, String id) { return node != null && id.equals(node.getViewIdResourceName()); }
    public boolean checkNode(AccessibilityNodeInfo node) { return checkNode(null, node); }

    /** A node is worth reading when it is visible and is not in the content blacklist. */
    public boolean checkNode(String text, AccessibilityNodeInfo node) {
        if (node == null || !node.isVisibleToUser()) return false;
        String t = text != null ? text : getRawNodeInfoText(node);
        return !contentBlackSet.contains(t);
    }

    public boolean check(String attr, AccessibilityNodeInfo node) {
        if (node == null || attr == null) return false;
        switch (attr) {
            case "click": case "clickable": return node.isClickable();
            case "longclick": return node.isLongClickable();
            case "edit": case "editable": return node.isEditable();
            case "check": case "checkable": return node.isCheckable();
            case "checked": return node.isChecked();
            case "scroll": case "scrollable": return node.isScrollable();
            case "focus": case "focusable": return node.isFocusable();
            case "selected": return node.isSelected();
            case "enabled": return node.isEnabled();
            default: return getRawNodeInfoText(node).contains(attr);
        }
    }

    public boolean checkNumber(AccessibilityNodeInfo node) { return getRawNodeInfoText(node).matches("\\d+"); }
    public boolean isClickable(AccessibilityNodeInfo node) { return node != null && (node.isClickable() || node.isLongClickable()); }
    public boolean isEditView(AccessibilityNodeInfo node) { return node != null && (node.isEditable() || checkClassName(node, "android.widget.EditText")); }
    public boolean isSeekBar(AccessibilityNodeInfo node) { return node != null && node.getRangeInfo() != null; }
    public boolean isWebView(AccessibilityNodeInfo node) { return checkClassName(node, "android.webkit.WebView"); }

    public boolean isInWebView(AccessibilityNodeInfo node) {
        for (AccessibilityNodeInfo n = node; n != null; n = n.getParent()) if (isWebView(n)) return true;
        return false;
    }

    public AccessibilityNodeInfo getWebScrollView(AccessibilityNodeInfo node) {
        for (AccessibilityNodeInfo n = node; n != null; n = n.getParent()) if (n.isScrollable() && isInWebView(n)) return n;
        return null;
    }

    /** The nearest clickable ancestor, or the node itself when none is. */
    public AccessibilityNodeInfo checkParent(AccessibilityNodeInfo node) {
        for (AccessibilityNodeInfo n = node; n != null; n = n.getParent()) if (n.isClickable()) return n;
        return node;
    }

    public AccessibilityNodeInfo getListView(AccessibilityNodeInfo node) {
        for (AccessibilityNodeInfo n = node; n != null; n = n.getParent()) if (n.getCollectionInfo() != null || n.isScrollable()) return n;
        return null;
    }

    public AccessibilityNodeInfo getListViewItem(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo child = node;
        for (AccessibilityNodeInfo n = node == null ? null : node.getParent(); n != null; child = n, n = n.getParent())
            if (n.getCollectionInfo() != null || n.isScrollable()) return child;
        return null;
    }

    public AccessibilityNodeInfo findListView(AccessibilityNodeInfo root) {
        if (root == null) return null;
        if (root.isScrollable()) return root;
        for (int i = 0; i < root.getChildCount(); i++) { AccessibilityNodeInfo f = findListView(root.getChild(i)); if (f != null) return f; }
        return null;
    }

    /** Searches by the selectors of command-file lines ("text", "*part*", "a|b", "@view_id", "#...", "$path", ">app", "%command"). */
    public AccessibilityNodeInfo findAccessibilityNodeInfo(String text) { return nodeFinder.findNodeBySelector(text); }
    public List<AccessibilityNodeInfo> findAccessibilityNodeInfoByText(String text) { return nodeFinder.findNodesByText(text); }

    /** index selects among matches; -1 picks the last one. */
    public AccessibilityNodeInfo findAccessibilityNodeInfoByText(String text, int index) { return nodeFinder.findNodeByTextAt(text, index); }

    public List<AccessibilityNodeInfo> findAccessibilityNodeInfoByPinyin(String pinyin) { return nodeFinder.findNodesByPinyin(pinyin); }

    public ArrayList<String> getAllTextList() {
        ArrayList<String> out = new ArrayList<>();
        collectText(getRootInActiveWindow(), out);
        return out;
    }

    private void collectText(AccessibilityNodeInfo node, ArrayList<String> out) {
        if (node == null) return;
        String t = getRawNodeInfoText(node);
        if (!t.isEmpty()) out.add(t);
        for (int i = 0; i < node.getChildCount(); i++) collectText(node.getChild(i), out);
    }

    public ArrayList<AccessibilityNodeInfo> getAllEditTextList(AccessibilityNodeInfo root) {
        ArrayList<AccessibilityNodeInfo> out = new ArrayList<>();
        collectEdit(root, out);
        return out;
    }

    private void collectEdit(AccessibilityNodeInfo node, ArrayList<AccessibilityNodeInfo> out) {
        if (node == null) return;
        if (isEditView(node)) out.add(node);
        for (int i = 0; i < node.getChildCount(); i++) collectEdit(node.getChild(i), out);
    }

    public AccessibilityNodeInfo getEditText() {
        AccessibilityNodeInfo input = findFocus(AccessibilityNodeInfo.FOCUS_INPUT);
        if (input != null) return input;
        ArrayList<AccessibilityNodeInfo> edits = getAllEditTextList(getRootInActiveWindow());
        return edits.isEmpty() ? null : edits.get(0);
    }

    public AccessibilityNodeInfo getButton1() { return findAccessibilityNodeInfoById("android:id/button1"); }
    public AccessibilityNodeInfo getButton2() { return findAccessibilityNodeInfoById("android:id/button2"); }
    public AccessibilityNodeInfo getWxNode() { return findAccessibilityNodeInfoById("com.tencent.mm:id/voip_answer"); }
    public AccessibilityNodeInfo getWtNode() { return findAccessibilityNodeInfoById("com.whatsapp:id/accept_incoming_call_view"); }

    private AccessibilityNodeInfo findAccessibilityNodeInfoById(String id) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) return null;
        List<AccessibilityNodeInfo> list = root.findAccessibilityNodeInfosByViewId(id);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public ArrayList<AccessibilityNodeInfo.AccessibilityAction> getCustomActions(AccessibilityNodeInfo node) {
        ArrayList<AccessibilityNodeInfo.AccessibilityAction> out = new ArrayList<>();
        if (node == null) return out;
        for (AccessibilityNodeInfo.AccessibilityAction a : node.getActionList())
            if (a.getLabel() != null && a.getId() > 0x01ffffff) out.add(a);
        return out;
    }

    public boolean hasClickSpan(AccessibilityNodeInfo node) {
        CharSequence t = node == null ? null : node.getText();
        return t instanceof android.text.Spanned && ((android.text.Spanned) t).getSpans(0, t.length(), android.text.style.ClickableSpan.class).length > 0;
    }

    /** Extra actions for the action menu: the node's custom actions plus those ActionMenuHelper adds. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public ArrayList getExtActions(AccessibilityNodeInfo node) {
        ArrayList<ExtAction> actions = new ArrayList<>();
        if (node == null) return actions;
        for (final AccessibilityNodeInfo.AccessibilityAction a : getCustomActions(node))
            actions.add(new ExtAction(a.getLabel().toString(), () -> node.performAction(a.getId()), a.getId()));
        ActionMenuHelper.enhanceExtActions(this, node, actions);
        return actions;
    }

    public boolean canAddLabel(AccessibilityNodeInfo node) { return node != null && !hasNodeInfoText(node) && node.getViewIdResourceName() != null; }

    // ---------------------------------------------------------------- app names

    public String getAppName() { return getAppName(currentPackage); }
    public String getAppName(AccessibilityNodeInfo node) { return node == null ? getAppName() : getAppName(getPackageName(node)); }
    public String getAppName(AccessibilityEvent event) { return event == null || event.getPackageName() == null ? getAppName() : getAppName(event.getPackageName().toString()); }

    public String getAppName(String packageName) {
        if (packageName == null) return "";
        try {
            PackageManager pm = getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public String getAppNameAndVer(String packageName) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(packageName, 0);
            return packageName + "_" + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public boolean checkWeixinVer() {
        try {
            return getPackageManager().getPackageInfo("com.tencent.mm", 0).versionCode >= 1380;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isGboardPackage(CharSequence packageName) { return packageName != null && "com.google.android.inputmethod.latin".contentEquals(packageName); }

    public boolean isBundledKeyboardTypingNode(AccessibilityNodeInfo node) {
        return node != null && node.getPackageName() != null && node.getPackageName().toString().startsWith(getPackageName()) && node.isClickable();
    }

    public boolean isCN() { return Locale.getDefault().getLanguage().equals("zh"); }

    public String getUserName() { return AccessiMindSdkApplication.getInstance().getUserName(""); }

    // ---------------------------------------------------------------- clipboard and favourites

    public static boolean copy(CharSequence text) {
        AccessiMindAccessibilityService s = instance;
        if (s == null || text == null) return false;
        ClipboardManager cm = (ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        s.clipboardList.remove(text.toString());
        s.clipboardList.add(0, text.toString());
        com.ixlezo.accessimindsdk.core.accessibility.AppDataStore.saveClipboard(s.clipboardList);
        return true;
    }

    public static boolean copy(String text) { return copy((CharSequence) text); }

    public boolean copy() { return copy(getNodeInfoText(getFocusView())); }

    public boolean appendCopy() { return appendCopy(getNodeInfoText(getFocusView())); }

    public boolean appendCopy(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        CharSequence old = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        return copy(old == null ? text : old + "\n" + text);
    }

    /** Saves the clipboard list after a dialog or manager changed it in place. */
    public void addClipboard() {
        com.ixlezo.accessimindsdk.core.accessibility.AppDataStore.saveClipboard(clipboardList);
    }

    public ArrayList<String> getClipboardList() { return clipboardList; }
    public ArrayList<String> getFavoritesList() { return favoritesList; }

    /** Adds a text; null only saves the list after a dialog or manager changed it in place. */
    public void addFavorites(String text) {
        if (!TextUtils.isEmpty(text) && !favoritesList.contains(text)) favoritesList.add(text);
        com.ixlezo.accessimindsdk.core.accessibility.AppDataStore.saveFavorites(favoritesList);
    }

    public boolean paste() { return paste(getFocusView()); }
    public boolean paste(AccessibilityNodeInfo node) { return node != null && node.performAction(AccessibilityNodeInfo.ACTION_PASTE); }

    public boolean pasteText(AccessibilityNodeInfo node, String text) {
        copy(text);
        return paste(node);
    }

    public void addContentBlacklist(AccessibilityNodeInfo node) { contentBlackSet.add(getRawNodeInfoText(node)); }
    public void setContentBlacklist(String config) { loadContentBlacklist(config); }
    public void setNotificationBlackList(String config) { loadNotificationBlackList(config); }
    public void setNotificationWhiteList(String config) { loadNotificationWhiteList(config); }
    public void loadContentBlacklist(String config) { loadList(config, contentBlackSet); }
    public void loadAutoSpeakBlacklist(String config) { loadList(config, autoSpeakBlacklist); }
    public void loadNotificationBlackList(String config) { loadList(config, notificationBlackSet); }
    public void loadNotificationWhiteList(String config) { loadList(config, notificationWhiteSet); }

    private static void loadList(String config, HashSet<String> out) {
        out.clear();
        if (config == null) return;
        for (String s : config.split("\n")) if (!s.trim().isEmpty()) out.add(s.trim());
    }

    public static void addNotificationMap(String appName, String text, PendingIntent intent) {
        synchronized (notificationMap) {
            String key = appName + ": " + text;
            notificationMap.put(key, intent);
            notificationTexts.add(key);
        }
        AccessiMindAccessibilityService s = instance;
        if (s != null && s.notificationBarSpeak && !s.notificationBlackSet.contains(appName)
                && (s.notificationWhiteSet.isEmpty() || s.notificationWhiteSet.contains(appName))
                && s.isNotificationSpeechAllowed()) {
            String spoken = s.notificationAppNameSpeak ? appName + " " + text : text;
            // The reader host may hold the notification back while it is reading.
            Runnable say = () -> asyncSpeak(spoken);
            if (!ReaderRuntimeHooks.deferLegacyNotification(s, () -> true, say)) say.run();
        }
    }

    /** A "resume on ..." switch of the advanced settings; "notifications only" turns them off. */
    private boolean resumes(int key) { return !enabled && !onlyNotification && PreferenceStore.getBooleanResource(this, key, false); }

    /** The "don't speak notifications while ..." switches of the notification settings. */
    private boolean isNotificationSpeechAllowed() {
        // With feedback paused, notifications still speak only when "notifications only" is on.
        if (!enabled && !onlyNotification) return false;
        if (notificationInCallNoSpeak && isInCalling()) return false;
        if (notificationInTouchNoSpeak && touch) return false;
        if (notificationInAutoReadNoSpeak && autoRead) return false;
        if (notificationInTimerModeNoSpeak && timerMode) return false;
        if (notificationInMediaAppPlayingNoSpeak && audioManager != null && audioManager.isMusicActive()) return false;
        if (notificationInInterruptionFilterNoSpeak && ((android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .getCurrentInterruptionFilter() > android.app.NotificationManager.INTERRUPTION_FILTER_ALL) return false;
        return isScreenOn() || screenOffSpeak;
    }

    /**
     * Title and text as NotificationListener takes them (the title goes first unless the text begins
     * with it), else the ticker. With the detailed notification option the announcement hooks word and
     * speak it; the notification is still recorded.
     */
    public void onNotificationPosted(Notification notification, String packageName) {
        if (resumes(R.string.resume_on_notification_show)) enabled = true;
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence body = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        String text = notification.tickerText == null ? null : notification.tickerText.toString();
        if (body != null) {
            int index = title == null ? 0 : body.toString().indexOf(title.toString());
            text = (index < 0 || index > 6 ? title + " " : "") + body;
        }
        List<CharSequence> texts = new ArrayList<>();
        if (text != null) texts.add(text);
        ReaderAnnouncementHooks.NotificationMessage message = ReaderAnnouncementHooks.notification(this, notification, packageName, texts);
        if (message == null) {
            // The notification summary option reads the title alone.
            if (notificationSummary && !TextUtils.isEmpty(title)) text = title.toString();
            if (!TextUtils.isEmpty(text)) addNotificationMap(getAppName(packageName), text, notification.contentIntent);
            return;
        }
        if (message.bookkeeping && !TextUtils.isEmpty(text)) {
            synchronized (notificationMap) {
                notificationMap.put(getAppName(packageName) + ": " + text, notification.contentIntent);
                notificationTexts.add(getAppName(packageName) + ": " + text);
            }
        }
        if (!message.text.isEmpty()) queueAnnouncement(1, message.text, message.interrupt, "notification", message.eligible);
    }

    // ---------------------------------------------------------------- commands, gestures, hotkeys, scripts

    public boolean loadGesturePackage(String name) {
        if (gestureDispatcher == null || name == null || !gestureDispatcher.loadGesturePackage(name)) return false;
        gesturePackage = name;
        if (touchMonitor != null) touchMonitor.updateTalkBackGestures(isTalkBackGestureScheme(), true);
        return true;
    }

    public void loadGesturePackage(Set<String> packages) { if (gestureDispatcher != null && packages != null) gestureDispatcher.loadAppPackages(packages); }
    public String getGesturePackage() { return gesturePackage; }
    public boolean isTalkBackGestureScheme() { return "TalkBack".equals(gesturePackage); }
    public boolean hasGestureSchemeAssignment(int gestureId) { return gestureDispatcher != null && gestureDispatcher.hasPresetAssignment(gestureId); }
    public boolean doGestureFile(int gestureId, AccessibilityNodeInfo node) { return gestureDispatcher != null && gestureDispatcher.dispatchGesture(gestureId, node); }

    public void loadHotKeyPackage(String name) { if (hotKeyManager != null && name != null) hotKeyManager.loadPackage(name); }
    public void loadHotKeyPackage(Set<String> packages) { if (hotKeyManager != null && packages != null) hotKeyManager.loadPackages(packages); }
    /** Loads the hotkey package and the per-app hotkey packages chosen in the settings. */
    public void loadHotKey() {
        SharedPreferences p = PreferenceStore.getPreferences(this);
        loadHotKeyPackage(p.getString(getString(R.string.hot_key_package), getString(R.string.value_none)));
        loadHotKeyPackage(p.getStringSet(getString(R.string.app_hot_key_package), new HashSet<String>()));
    }

    public String getLuaExtPath(String name) { return AccessiMindSdkApplication.getInstance().getLuaExtPath(name, ""); }
    public String getLuaExtDir(String name) { return AccessiMindSdkApplication.getInstance().getLuaExtDir(name); }

    public boolean checkCmdPath(String name) { return name != null && new File(AccessiMindSdkApplication.getInstance().getCmdPath(name)).exists(); }
    public boolean checkPluginPath(String name) { return name != null && new File(AccessiMindSdkApplication.getInstance().getPluginsPath(name, "main.lua")).exists(); }

    /** Runs a saved command file by name. */
    public boolean cmd(String name) { return doCmd(AccessiMindSdkApplication.getInstance().getCmdPath(name)); }

    /** The lines of the command files started and not yet done, the running line first, and its runner. */
    private final java.util.LinkedList<String> cmdLines = new java.util.LinkedList<>();
    private final Runnable cmdRunner = this::doCmdLine;
    /** The tries of the running line, and while a line runs the place for the lines of a file it starts (-1 between lines). */
    private int cmdTries, cmdInsert = -1;

    /**
     * Runs the command file at path: each line is a selector, as the editor and a recording write it ("%command", ">app", a button);
     * the node it finds is clicked. The lines run one after another on the main handler, so each acts on the screen the line before
     * brought up; a file started while a line runs comes right after that line, else after the files started before it. A line that
     * looks for something on the screen, or types ("%Input/...") while no box takes it, is tried again every 500 ms, 10 times in all,
     * then skipped; a line that holds a command runs once. True when the file was read.
     */
    public boolean doCmd(String path) {
        try {
            List<String> lines = java.util.Arrays.asList(new String(java.nio.file.Files.readAllBytes(new File(path).toPath())).split("\n"));
            if (Looper.myLooper() == handler.getLooper()) queueCmd(lines); else handler.post(() -> queueCmd(lines));
            return true;
        } catch (Exception e) {
            print("cmd", e);
            return false;
        }
    }

    private void queueCmd(List<String> lines) {
        if (cmdInsert < 0 && cmdLines.isEmpty() && !lines.isEmpty()) handler.post(cmdRunner);
        cmdLines.addAll(cmdInsert < 0 ? cmdLines.size() : cmdInsert, lines);
        if (cmdInsert >= 0) cmdInsert += lines.size();
    }

    private void doCmdLine() {
        String line = cmdLines.getFirst().trim();
        cmdInsert = 1;
        try {
            AccessibilityNodeInfo node = line.isEmpty() ? AccessibilityNodeFinder.SUCCESS_NODE : nodeFinder.findNodeBySelector(line);
            if (node == null && ++cmdTries < 10 && (!line.startsWith("%") && !line.contains("|%") || line.startsWith("%" + getString(R.string.command_intput)))) {
                handler.postDelayed(cmdRunner, 500);
                return;
            }
            if (node != null && node != AccessibilityNodeFinder.SUCCESS_NODE) click(node);
        } catch (Exception e) {
            print("cmd", e);
        } finally {
            cmdInsert = -1;
        }
        cmdLines.poll();
        cmdTries = 0;
        if (!cmdLines.isEmpty()) handler.post(cmdRunner);
    }

    public boolean tool(String name) {
        // A tool runs in the Lua activity, as the tool list opens it.
        File f = new File(AccessiMindSdkApplication.getInstance().getToolsDir(name), "main.lua");
        if (!f.exists()) return false;
        startActivity(new Intent(this, LuaActivityX.class).setData(Uri.parse(f.getPath())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
        return true;
    }

    /** Runs a Lua file with the node as its argument; true when the script returns true. */
    public boolean doBooleanFile(String path, AccessibilityNodeInfo node) {
        if (path == null || !new File(path).isFile()) return false;
        return Boolean.TRUE.equals(doFile(path, node));
    }

    public boolean doBooleanFunction(String name, AccessibilityNodeInfo node) { return execute(name, node); }

    public boolean getDescriptionFromConfig(String packageName) {
        File f = new File(getLuaExtPath(packageName, "config"));
        return f.exists();
    }

    // ---------------------------------------------------------------- apps and system

    /** An app by package name or, as recorded (">" + what was said), by label. */
    public boolean startApp(String name) { return launchApp(name) || startApp2(name); }

    private boolean launchApp(String packageName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return false;
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    public boolean startApp2(String appName) {
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0))
            if (appName.equalsIgnoreCase(getPackageManager().getApplicationLabel(info).toString())) return launchApp(info.packageName);
        return false;
    }

    public boolean startAppExtend(String name) { return startApp(name); }

    public boolean deleteApp(String appName) {
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0))
            if (appName.equalsIgnoreCase(getPackageManager().getApplicationLabel(info).toString())) {
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + info.packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        return false;
    }

    public boolean installApp(String name) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(name))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    public void openUrl(String url) {
        if (!url.contains("://")) url = "https://" + url;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void callPhone(String number) {
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void shareFile(String path) { AmEventLogger.shareFile(this, path); }

    public void requestPermissions(String permission) {
        startActivity(new Intent(this, RequestPermissionsActivity.class).putExtra("PERMISSIONS", new String[]{permission}).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public InputMethodManager getInputMethodManager() { return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); }

    public boolean acceptCall() {
        if (!isRinging()) return false;
        AmServiceBridge_AcceptRingingCall.acceptRingingCall((android.telecom.TelecomManager) getSystemService(Context.TELECOM_SERVICE));
        return true;
    }
    public boolean endCall() { return AmServiceBridge_EndCall.endActiveCall((android.telecom.TelecomManager) getSystemService(Context.TELECOM_SERVICE)); }

    public boolean isInCalling() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return audioManager != null && audioManager.getMode() == AudioManager.MODE_IN_CALL
                || tm != null && tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    public boolean isRinging() { return audioManager != null && audioManager.getMode() == AudioManager.MODE_RINGTONE; }
    public boolean isScreenOn() { return ((PowerManager) getSystemService(Context.POWER_SERVICE)).isInteractive(); }
    public boolean isLock() { return ((android.app.KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked(); }
    public int getBatteryLevel() { return batteryReceiver == null ? -1 : batteryReceiver.getLevel(); }
    public boolean isBatteryConnected() { return batteryReceiver != null && batteryReceiver.isPlugged(); }

    public float getLight() {
        try {
            return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            return -1;
        }
    }

    public static int getWidth() {
        AccessiMindAccessibilityService s = instance;
        return s == null ? 0 : s.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        AccessiMindAccessibilityService s = instance;
        return s == null ? 0 : s.getResources().getDisplayMetrics().heightPixels;
    }

    public int getDisplayHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public int getStatusBarWindowHeight() { return getStatusBarHeight(); }

    public void applyWakeLock(boolean on) {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (on) {
            if (wakeLock == null) wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AccessiMind:speech");
            if (!wakeLock.isHeld()) wakeLock.acquire();
        } else if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // The stronger wake lock also keeps the screen on through the edge panels' keep view.
        if (extensionManager != null) extensionManager.setKeepFlagEnabled(on && useWakeLockPro);
    }

    public static void applyWakeLock(AccessiMindAccessibilityService service, AmExtensionManager manager, boolean on) {
        service.applyWakeLock(on);
        if (manager != null) manager.setKeepFlagEnabled(on && service.useWakeLockPro);
    }

    public void refreshCallProximityMonitoring() { print("refreshCallProximityMonitoring", isInCalling()); }

    public void refreshProfilePreferences(boolean profile) { loadSettings(); }

    public static void onPreferenceChanged(AccessiMindAccessibilityService service, SharedPreferences prefs, String key) {
        if (service != null) service.loadSettings();
    }

    public static void onBooleanResult(AccessiMindAccessibilityService service, Boolean result) {
        if (service != null && result != null && !result) service.beep();
    }

    // ---------------------------------------------------------------- speech recognition

    public SpeechRecognizer getSpeechRecognizer() { return speechRecognizer; }

    public void setSpeechRecognitionListener(SpeechRecognitionListener listener, int mode) {
        speechRecognitionListener = listener;
        speechRecognitionMode = mode;
    }

    public void startListening() { if (voiceEngine != null) voiceEngine.startListeningSession(); }

    public void onASRStart() { if (speechRecognitionListener != null) speechRecognitionListener.onStart(); }
    public void onASRStop() { if (speechRecognitionListener != null) speechRecognitionListener.onStop(); }

    /** True when a listener took the result, so the voice command engine skips it. */
    public boolean onASREnd(String result) {
        SpeechRecognitionListener l = speechRecognitionListener;
        return l != null && l.onEnd(result);
    }

    // ---------------------------------------------------------------- OCR and virtual screen

    public void ocrScreen(AmOcrResultDialog dialog) { ocr3(boundsOf(null), dialog); }
    public void ocrScreen(VirtualScreen screen) { ocr3(boundsOf(null), screen != null ? screen : new AmOcrResultDialog(this)); }
    public boolean ocrFocusedNode(AccessibilityNodeInfo node) {
        if (node == null) return false;
        setAccessibilityFocus(node);
        ocr3(boundsOf(node), new AmOcrResultDialog(this));
        return true;
    }

    public void showVirtualScreen() { new VirtualScreen(this, 0).startOcr(this); }
    public void setAutoShowVirtualScreen() { autoShowVirtualScreen = true; }

    /** The node's text, then its id, class, hierarchy, actions and extras as detailed focus tells them. */
    public void showNodeInfo(AccessibilityNodeInfo node) {
        if (node == null) return;
        com.ixlezo.accessimindsdk.host.ReaderContext host = com.ixlezo.accessimindsdk.host.ReaderLifecycleListener.INSTANCE.sessionFor(this);
        CharSequence details = host == null ? null : com.ixlezo.accessimindsdk.host.ReaderFocusHookImpl.buildDetailedFocusText(host, node, new ArrayList<>());
        speak(details == null ? getNodeInfoText(node) : getNodeInfoText(node) + ". " + details);
    }
    public void editNodeInfo(AccessibilityNodeInfo node) { showNodeInfo(node); }

    // ---------------------------------------------------------------- nested types

    /** An entry of the action menu; framework actions keep their id so the menu can skip them. */
    public static class MenuItemAction {
        private final CharSequence label;
        private final Runnable action;
        private final int frameworkActionId;

        public MenuItemAction(CharSequence label, Runnable action, int frameworkActionId) {
            this.label = label;
            this.action = action;
            this.frameworkActionId = frameworkActionId;
        }

        public CharSequence getLabel() { return label; }
        public int sourceFrameworkActionId() { return frameworkActionId; }
        public boolean isLegacyPasteFallback() { return false; }
        public int menuCommandId() { return 0; }

        public boolean tryPerform() {
            if (action == null) return false;
            action.run();
            return true;
        }

        public void perform() { tryPerform(); }
    }

    /** An action the service adds for a node (smart dictation, paste, custom node actions). */
    public static class ExtAction extends MenuItemAction {
        public ExtAction(String label, Runnable action) { super(label, action, 0); }
        public ExtAction(String label, Runnable action, int frameworkActionId) { super(label, action, frameworkActionId); }
    }

    /** The scrollable node a two-finger legacy swipe will scroll, with the directions it allows. */
    public static class LegacySwipeScrollTarget implements AutoCloseable {
        final AccessibilityNodeInfo node;

        LegacySwipeScrollTarget(AccessibilityNodeInfo node) { this.node = node; }

        public boolean supports(int direction) {
            int action = direction > 0 ? AccessibilityNodeInfo.ACTION_SCROLL_FORWARD : AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD;
            return (node.getActions() & action) != 0;
        }

        @Override
        public void close() { }
    }

    /** What was under the finger when an application gesture began. */
    public static class ApplicationGestureStart {
        final int displayId;
        final long time;
        final AccessibilityNodeInfo focus;

        ApplicationGestureStart(int displayId, AccessibilityNodeInfo focus) {
            this.displayId = displayId;
            this.focus = focus;
            this.time = SystemClock.uptimeMillis();
        }
    }

    public ApplicationGestureStart captureApplicationGestureStart(int displayId) { return new ApplicationGestureStart(displayId, getFocusView()); }

    public LegacySwipeScrollTarget legacySwipeScrollTarget(int displayId, int x1, int y1, int x2, int y2) {
        AccessibilityNodeInfo list = findListView(getRootInActiveWindow());
        return list == null ? null : new LegacySwipeScrollTarget(list);
    }

    /** 1 for a swipe from the top edge, 2 from the bottom edge, 0 otherwise. */
    public int legacySystemSwipeOrigin(int displayId, float startY, float y) {
        int edge = edgeGestureWidth > 0 ? edgeGestureWidth : getStatusBarHeight();
        if (startY < edge) return 1;
        if (startY > getHeight() - edge) return 2;
        return 0;
    }

    public boolean isInGestureDetectionPassthroughRegion(int x, int y) {
        return useNavigationGesture && (inEdgeGesture || y > getHeight() - navigationGestureWidth);
    }

    public void onGestureDetectionStarted() { playSoundGestureBegin(); }

    /**
     * On Android 13 and later, with gesture detection on, the service takes the raw touch of the
     * default display from the platform's TouchInteractionController and does touch exploration and
     * gesture matching itself through TouchInteractionMonitor; turning it off hands touch back.
     */
    private void updateTouchMonitor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || !connected) return;
        if (!useGestureDetection) {
            stopTouchMonitor();
            return;
        }
        if (touchMonitor != null) return;
        android.view.Display display = getSystemService(android.hardware.display.DisplayManager.class)
                .getDisplay(android.view.Display.DEFAULT_DISPLAY);
        android.accessibilityservice.TouchInteractionController controller =
                getTouchInteractionController(android.view.Display.DEFAULT_DISPLAY);
        touchMonitor = new TouchInteractionMonitor(display, controller, getMainExecutor(), this,
                new ExplorationListener() {
                    @Override
                    public void onStateChanged(int state) {
                        touch = state == android.accessibilityservice.TouchInteractionController.STATE_TOUCH_EXPLORING;
                    }

                    @Override
                    public void onExplorationRequested() {
                        touch = true;
                    }

                    @Override
                    public void onDispose() {
                        touch = false;
                    }
                }, new GestureMatcher.MatcherOptions(this));
        controller.registerCallback(getMainExecutor(), touchMonitor);
        touchMonitor.updateTalkBackGestures(isTalkBackGestureScheme(), true);
    }

    private void stopTouchMonitor() {
        TouchInteractionMonitor monitor = touchMonitor;
        touchMonitor = null;
        if (monitor == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;
        getTouchInteractionController(android.view.Display.DEFAULT_DISPLAY).unregisterCallback(monitor);
        TouchInteractionMonitor.disposeMonitor(monitor);
    }

    public boolean canTrackKeyboardTouch() { return useInputMethodGesture && !useInputMethodNoTouch; }

    public boolean activateFocusedRange() {
        AccessibilityNodeInfo n = getFocusView();
        return isSeekBar(n) && n.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    public Boolean activateSelectedReadingAction() {
        return focusEngine != null && focusEngine.readingControlActive ? focusEngine.performExtAction() : null;
    }

    public boolean activateExploredNavigationButton(AccessibilityNodeInfo node, int x, int y) { return naviUpTap && click(node); }

    /** The navigation button known by its global action (back, home, recents), activated on lift as the explored node is. */
    public static boolean activateExploredNavigationButton2(AccessiMindAccessibilityService service, int action) { return service.naviUpTap && service.performGlobalAction(action); }

    /** Paused feedback resumes by a "resume on ..." switch (its key), as a ringing call or the screen turning on resumes it. */
    public static void resumeFromPanel(AccessiMindAccessibilityService service, int key) { if (service.resumes(key)) service.enabled = true; }

    public static void runFocusNavigation(AccessiMindAccessibilityService service, AmFocusNavigationEngine engine, int index) {
        AmFocusNavigationEngine.setControlIndex(engine, index);
    }

    public static void runWebViewWatcher(AccessiMindAccessibilityService service, String packageName, int delay) {
        service.handler.postDelayed(() -> service.print("webView", packageName), delay);
    }

    public boolean isInGameMode() { return useGameModeNoSpeak && gameModeList != null && gameModeList.contains(currentPackage); }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean value) { enabled = value; }
    public boolean isTouch() { return touch; }
    public boolean isTouchMode() { return touchMode; }
    public void setTouchMode(boolean value) { touchMode = value; setServiceFlag(android.accessibilityservice.AccessibilityServiceInfo.FLAG_REQUEST_TOUCH_EXPLORATION_MODE, value); }

    private void setServiceFlag(int flag, boolean on) {
        android.accessibilityservice.AccessibilityServiceInfo info = getServiceInfo();
        if (info == null) return;
        if (on) info.flags |= flag;
        else info.flags &= ~flag;
        setServiceInfo(info);
    }

    public boolean isTTSEnabled() { return ttsEnabled; }
    public static void setTTSEnabled(boolean value) { if (instance != null) instance.ttsEnabled = value; }

    public boolean isAutoEnabled() { return autoRead || autoNext || autoPrevious; }
    public boolean isAutoReadEnabled() { return autoRead; }

    public void setFeedbackSessionModes(boolean next, boolean previous, boolean read) {
        autoNext = next;
        autoPrevious = previous;
        autoRead = read;
    }

    public void setTTSSpeed(int speed) { ttsSpeed = speed; if (tts != null) tts.setPrimarySpeed(speed); }
    public void setTTSVolume(float volume) { ttsVolume = volume; if (tts != null) tts.setPrimaryVolume(volume); }
    public void setTtsPitch(int pitch) { ttsPitch = pitch; if (tts != null) tts.setPrimaryPitch(pitch); }
    public void setTtsScale(float scale) { ttsScale = scale; if (tts != null) tts.setPrimaryScale(scale); }
    public void setTtsEngine(String engine) { ttsEngine = engine; if (tts != null) tts.setPrimaryEngine(engine); }
    public void setAsyncTTSSpeed(int speed) { asyncTTSSpeed = speed; if (tts != null) tts.setSecondarySpeed(speed); }
    public void setAsyncTTSVolume(float volume) { asyncTTSVolume = volume; if (tts != null) tts.setSecondaryVolume(volume); }
    public void setAsyncTtsPitch(int pitch) { asyncTtsPitch = pitch; if (tts != null) tts.setSecondaryPitch(pitch); }
    public void setAsyncTtsScale(float scale) { if (tts != null) tts.setSecondaryScale(scale); }
    public void setAsyncSpeakEnabled(boolean value) { asyncSpeakEnabled = value; }
    public void setUseAccessibilityVolume(boolean value) { useAccessibilityVolume = value; if (tts != null) tts.setPrimaryUseAccessibilityVolume(value); }
    public void setAsyncUseAccessibilityVolume(boolean value) { asyncUseAccessibilityVolume = value; if (tts != null) tts.setSecondaryUseAccessibilityVolume(value); }
    public void setUseWakeLock(boolean value) { useWakeLock = value; applyWakeLock(value); }
    public void setWakeLock(boolean value) { applyWakeLock(value); }
    public void setSoundVolume(float volume) { soundVolume = volume; }
    public void setUseAppTTS(boolean value) { useAppTTS = value; }
    public void setUseEdgeGesture(boolean value) { useEdgeGesture = value; if (extensionManager != null) extensionManager.setEdgesEnabled(value); }
    public void setUseBottomMenuEdgeGesture(boolean value) { useBottomMenuEdgeGesture = value; if (extensionManager != null) extensionManager.setBottomBarEnabled(value); }
    public void setEdgeGestureWidth(int width) { edgeGestureWidth = width; if (extensionManager != null) extensionManager.onEdgeWidthChanged(width); }

    /** Runs one command of AmCommandType; false when the command is none the service knows. */
    private boolean runCommand(AmCommandType type, AccessibilityNodeInfo node) {
        switch (type) {
            case COMMAND_NOTHING: return true;
            case COMMAND_SLEEP: return sleep();
            case COMMAND_UNLOCK: return isLock() && swipe(0.5, 0.8, 0.5, 0.2, 300);
            case COMMAND_APP: return performGlobalAction(GLOBAL_ACTION_ACCESSIBILITY_ALL_APPS);
            case COMMAND_RAW_SWIPE_LEFT: return swipe(0.8, 0.5, 0.2, 0.5, 200);
            case COMMAND_RAW_SWIPE_RIGHT: return swipe(0.2, 0.5, 0.8, 0.5, 200);
            case COMMAND_RAW_SWIPE_UP: return swipe(0.5, 0.8, 0.5, 0.2, 200);
            case COMMAND_RAW_SWIPE_DOWN: return swipe(0.5, 0.2, 0.5, 0.8, 200);
            case COMMAND_RAW_LEFT_SWIPE: return scrollNode(node, AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT.getId());
            case COMMAND_RAW_RIGHT_SWIPE: return scrollNode(node, AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT.getId());
            case COMMAND_RAW_UP_SWIPE: return scrollNode(node, AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP.getId());
            case COMMAND_RAW_DOWN_SWIPE: return scrollNode(node, AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN.getId());
            case COMMAND_RAW_TAP: setTouchMode(!touchMode); return true;
            case COMMAND_RAW_DOUBLE_TAP: return doubleTap(node);
            case COMMAND_LONG_HOLD: return swipe(node, 0, 0, 2000);
            case COMMAND_DISABLE_TOUCH: noTouch = !noTouch; return true;
            case COMMAND_FALSE_TOUCH_PREVENTION: falseTouchPrevention = !falseTouchPrevention; return true;
            case COMMAND_DISABLED_HOTKEY: hotKeyDisabled = !hotKeyDisabled; return true;
            case COMMAND_DISABLE_EDGE_GESTURE: setUseEdgeGesture(!useEdgeGesture); return true;
            case COMMAND_TO_NEXT_PROGRESS: return isSeekBar(node) && node.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
            case COMMAND_TO_PREVIOUS_PROGRESS: return isSeekBar(node) && node.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
            case COMMAND_TO_NEXT_GRANULARITY: if (focusEngine == null) return false; focusEngine.cycleReadingSelection(node); return true;
            case COMMAND_TO_PREVIOUS_GRANULARITY: if (focusEngine == null) return false; focusEngine.cycleReaderSelection(node); return true;
            case COMMAND_TO_NEXT_GRANULARITY_ITEM: return focusEngine != null && focusEngine.handleNextControl(node);
            case COMMAND_TO_PREVIOUS_GRANULARITY_ITEM: return focusEngine != null && focusEngine.moveToPreviousGranularity(node);
            case COMMAND_SELECT_GRANULARITY_MODE: if (focusEngine == null) return false; focusEngine.showMoveTypeDialog(node); return true;
            case COMMAND_LIST_MODE: return selectViewType(8);
            case COMMAND_GRID_MODE: return selectViewType(13);
            case COMMAND_START: return toStart();
            case COMMAND_END: return toEnd();
            case COMMAND_CLEAN: return clear(node);
            case COMMAND_TO_HOME: return toHome();
            case COMMAND_TO_BACK: return toBack();
            case COMMAND_TO_RECENTS: return performGlobalAction(GLOBAL_ACTION_RECENTS);
            case COMMAND_TO_NOTIFICATIONS: case COMMAND_NOTIFICATIONS: return toNotifications();
            case COMMAND_QUICK_SETTINGS: return performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
            case COMMAND_POWER_DIALOG: return performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
            case COMMAND_TO_SPLIT_SCREEN: return performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
            case COMMAND_TAKE_SCREENSHOT: case COMMAND_TAKE_SCREENSHOT2: return performGlobalAction(GLOBAL_ACTION_TAKE_SCREENSHOT);
            case COMMAND_LOCK: case COMMAND_OFF_SCREEN: case COMMAND_OFF_SCREEN_2: return keyLock();
            case COMMAND_CLICK: case COMMAND_RAW_CLICK: return click(node);
            case COMMAND_LONG_CLICK: case COMMAND_RAW_LONG_CLICK: return longClick(node);
            case COMMAND_TO_NEXT_FOCUS: return toNext();
            case COMMAND_TO_PREVIOUS_FOCUS: return toPrevious();
            case COMMAND_LEFT_SHORTCUT: return focusEngine != null && focusEngine.moveLeft(node);
            case COMMAND_RIGHT_SHORTCUT: return focusEngine != null && focusEngine.moveRight(node);
            case COMMAND_TO_NEXT_SCROLL: case COMMAND_TO_NEXT_PAGE: return scrollForward(node);
            case COMMAND_TO_PREVIOUS_SCROLL: case COMMAND_TO_PREVIOUS_PAGE: return scrollBackward(node);
            case COMMAND_TO_NEXT_CHAR: return toNextChar();
            case COMMAND_TO_PREVIOUS_CHAR: return toPreviousChar();
            case COMMAND_TO_NEXT_WORD: return toNextWord();
            case COMMAND_TO_PREVIOUS_WORD: return toPreviousWord();
            case COMMAND_TO_NEXT_ROW: return toNextLine();
            case COMMAND_TO_PREVIOUS_ROW: return toPreviousLine();
            case COMMAND_NEXT_WINDOW: return toNextWindow(node);
            case COMMAND_PREVIOUS_WINDOW: return toPreviousWindow(node);
            case COMMAND_TO_NEXT_PARAGRAPH: return toNextParagraph();
            case COMMAND_TO_PREVIOUS_PARAGRAPH: return toPreviousParagraph();
            case COMMAND_TO_NEXT_SECTION: return moveHeading(true);
            case COMMAND_TO_PREVIOUS_SECTION: return moveHeading(false);
            case COMMAND_TO_NEXT_LINK: if (!isInWebView(node)) return toNativeType(node, true, this::hasClickSpan); return focusEngine != null && focusEngine.moveWebControlNext(node, "LINK");
            case COMMAND_TO_PREVIOUS_LINK: if (!isInWebView(node)) return toNativeType(node, false, this::hasClickSpan); return focusEngine != null && focusEngine.moveWebControlPrevious(node, "LINK");
            case COMMAND_TO_NEXT_CONTROL: if (!isInWebView(node)) return toNativeType(node, true, this::isClickable); return focusEngine != null && focusEngine.moveWebControlNext(node, "CONTROL");
            case COMMAND_TO_PREVIOUS_CONTROL: if (!isInWebView(node)) return toNativeType(node, false, this::isClickable); return focusEngine != null && focusEngine.moveWebControlPrevious(node, "CONTROL");
            case COMMAND_ACTION_MENU: if (focusEngine == null) return false; focusEngine.showReadingMenu(node); return true;
            case COMMAND_SPEED_TO_FAST: setTTSSpeed(true); return true;
            case COMMAND_SPEED_TO_SLOW: setTTSSpeed(false); return true;
            case COMMAND_MEDIA_NEXT: return mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
            case COMMAND_MEDIA_PREVIOUS: return mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            case COMMAND_MEDIA_FAST_FORWARD: return mediaKey(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
            case COMMAND_MEDIA_REWIND: return mediaKey(KeyEvent.KEYCODE_MEDIA_REWIND);
            case COMMAND_PLAY_CONTROL: return mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
            case COMMAND_TOGGLE_TTS_ENGINE: return toggleTtsEngine();
            case COMMAND_SET_TTS_ENGINE: startActivity(new Intent(this, com.ixlezo.accessimind.settings.MainTtsSetting.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); return true;
            case COMMAND_RAISE_SCR_VOLUME: return adjustAccessibilityVolume(true);
            case COMMAND_LOWER_SCR_VOLUME: return adjustAccessibilityVolume(false);
            case COMMAND_PAUSE_A11Y_VOLUME:
                if (!useAccessibilityVolume) { speak(R.string.msg_no_a11y_volume); return true; }
                audioManager.adjustStreamVolume(AudioManager.STREAM_ACCESSIBILITY, AudioManager.ADJUST_TOGGLE_MUTE, 0);
                return true;
            case COMMAND_VERBATIM_SPEAK: case COMMAND_VERBATIM_SPEAK2:
                if (TextUtils.isEmpty(getNodeInfoText(node))) return false;
                splitSpeak(getNodeInfoText(node));
                return true;
            case COMMAND_ALL_SPEAK: case COMMAND_ALL_SPEAK2: return speakAll();
            case COMMAND_DISABLE_FEEDBACK: return toggleFeedback();
            case COMMAND_SPEAK_NET: speak(getNetText()); return true;
            case COMMAND_MY_LOCATION: case COMMAND_WHERE_I: case COMMAND_CURRENT_LOCATION:
                startActivity(new Intent(this, RequestPermissionsActivity.class).putExtra(RequestPermissionsActivity.CURRENT_LOCATION, true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            case COMMAND_TIMER_MODE: setTimerMode(!timerMode); TimerService.setServiceRunning(this, timerMode); return true;
            case COMMAND_TIMER_START:
                PreferenceStore.putResourcePref(this, R.string.timer_time, System.currentTimeMillis());
                PreferenceStore.putResourcePref(this, R.string.timer_mode_pause, false);
                PreferenceStore.putResourcePref(this, R.string.timer_mode_pause_time, 0L);
                setTimerMode(true);
                TimerService.setServiceRunning(this, true);
                return true;
            case COMMAND_PAUSE_TIMER:
                if (TimerService.getInstance() == null) return false;
                TimerService.getInstance().setTimerPaused(!PreferenceStore.getBooleanResource(this, R.string.timer_mode_pause, false));
                return true;
            case COMMAND_INCALL_MODE:
                inCallMode = !inCallMode;
                if (tts != null) tts.setPrimaryStreamType(inCallMode ? AudioManager.STREAM_VOICE_CALL : getMode());
                return true;
            case COMMAND_CHAT_HISTORY: startActivity(new Intent(this, com.ixlezo.accessimind.settings.ChatActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); return true;
            case COMMAND_AUTO_LIST_SPEAK_HISTORY: {
                ReaderAnnouncementHooks.ToggleMessage chat = ReaderAnnouncementHooks.toggleChat(this, currentPackage);
                if (chat == null) return false;
                speak(chat.selected ? R.string.msg_start_auto_list : R.string.msg_stop_auto_list);
                return true;
            }
            case COMMAND_NOTIFICATION_BOX: return showNotificationBox();
            case COMMAND_VOICE_INPUT_MODE: if (voiceEngine == null) return false; voiceEngine.startAppendInputOnNode(node); return true;
            case COMMAND_TO_HEAD_SET_KEY: return mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
            case COMMAND_SPEAK_LIGHT: speak(String.valueOf((int) getLight())); return true;
            case COMMAND_SPEAK_ALL_NOTIFICATION:
                synchronized (notificationMap) { speak(TextUtils.join("\n", notificationTexts)); }
                return true;
            case COMMAND_ALL_SELECT: return node != null && node.performAction(AccessibilityNodeInfo.ACTION_SET_SELECTION, selectionArgs(0, getText4(node).length()));
            case COMMAND_VOICE_INPUT: if (voiceEngine == null) return false; voiceEngine.startVoiceInput(); return true;
            case COMMAND_OCR: ocrScreen((VirtualScreen) null); return true;
            case COMMAND_EDIT_DICT: editDict(node); return true;
            case COMMAND_EDIT_NODE_NAME: editNodeName(node); return true;
            case COMMAND_OCR_TEXT: ocrScreen((VirtualScreen) null); return true;
            case COMMAND_OCR_FOCUS: return ocrFocusedNode(node);
            case COMMAND_AUTO_OCR: useOCR = !useOCR; speak(useOCR ? R.string.msg_enabled_auto_ocr : R.string.msg_disabled_auto_ocr); return true;
            case COMMAND_CAMERA: return unnamed.CameraModes.launchCamera(this, 1);
            case COMMAND_RECOGNITION_CAPTION: ocr3(new Rect(0, getHeight() * 2 / 3, getWidth(), getHeight()), new SpeakResultListener()); return true;
            case COMMAND_RECOGNITION_ICON: capture(boundsOf(node), new SpeakResultListener(), (image, l) -> com.ixlezo.accessimind.ai.AmAiImageHelper.ocrImagePrompt(this, image, l)); return true;
            case COMMAND_PICTURE_DESCRIPTION: capture(boundsOf(node), new AmOcrResultDialog(this), com.ixlezo.accessimind.ai.AmAiResultItem::describeImage); return true;
            case COMMAND_PICTURE_DESCRIPTION2: capture(boundsOf(null), new AmOcrResultDialog(this), com.ixlezo.accessimind.ai.AmAiResultItem::describeImage); return true;
            case COMMAND_IMAGE_TO_TEXT: describe(boundsOf(node), "image_to_text"); return true;
            case COMMAND_IMAGE_TO_TEXT2: describe(boundsOf(null), "image_to_text"); return true;
            case COMMAND_VOICE_PICTURE_DESCRIPTION: askByVoice(boundsOf(node)); return true;
            case COMMAND_VOICE_PICTURE_DESCRIPTION2: askByVoice(boundsOf(null)); return true;
            case COMMAND_VIDEO_DESCRIPTION: describe(boundsOf(null), "video_description"); return true;
            case COMMAND_TRANS: new com.ixlezo.accessimind.dialog.AmTranslateDialog(this).show(0, node); return true;
            case COMMAND_AUTO_TRANS: autoTrans = !autoTrans; speak(R.string.command_auto_trans); return true;
            case COMMAND_ACCESSIBILITY_SETTINGS: startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); return true;
            case COMMAND_RAISE_VOLUME: raiseVolume(); return true;
            case COMMAND_LOWER_VOLUME: lowerVolume(); return true;
            case COMMAND_NOW_TIME: case COMMAND_SPEAK_TIME: speakNowTime(); return true;
            case COMMAND_BATTERY_LEVEL: case COMMAND_BATTERY: speak(getBatteryLevel() + "%"); return true;
            case COMMAND_COPY: return node != null && copy(getNodeInfoText(node));
            case COMMAND_APPEND_COPY: return appendCopy(getNodeInfoText(node));
            case COMMAND_LONG_COPY:
                // List copying: the first run starts the clip with the item, a run on another item adds its text, and a run
                // on the item added last ends the list.
                if (node == null) return false;
                if (longCopyNode != null && longCopyNode.equals(node)) { longCopyNode = null; speak(R.string.message_long_copyed); return true; }
                speak(longCopyNode == null ? R.string.start_long_copy : R.string.msg_long_copying);
                if (longCopyNode == null) copy(getNodeInfoText(node)); else appendCopy(getNodeInfoText(node));
                longCopyNode = node;
                return true;
            case COMMAND_PASTE: return paste(node);
            case COMMAND_ACCEPT_CALL: return acceptCall();
            case COMMAND_END_CALL: return endCall();
            case COMMAND_AUTO_NEXT: autoNext = !autoNext; return true;
            case COMMAND_AUTO_PREVIOUS: autoPrevious = !autoPrevious; return true;
            case COMMAND_AUTO_READ: autoRead = !autoRead; return true;
            case COMMAND_CHAR_MODE: charMode = !charMode; return true;
            case COMMAND_SELECTION_MODE: setSelectionMode(!selectionMode); return true;
            case COMMAND_SUPPER_MODE: supperMode = !supperMode; return true;
            case COMMAND_QUICK_MODE: quickView = !quickView; return true;
            case COMMAND_PLUGIN: return focusEngine != null && focusEngine.handleSelectionAction(node);
            case COMMAND_TOOL: startActivity(new Intent(this, ToolActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); return true;
            case COMMAND_EDIT_ACTIVITY:
                startActivity(new Intent(this, LuaEditActivity.class).setData(Uri.fromFile(new File(AccessiMindSdkApplication.getInstance().getNotesDir()))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            case COMMAND_WEB_ACTIVITY: {
                String url = SearchUrlResolver.resolve(PreferenceStore.getStringResource(this, R.string.search_engine, "https://bing.com/search?q="));
                if (url.equals("custom")) url = SearchUrlResolver.resolve(PreferenceStore.getStringResource(this, R.string.custom_search_engine, "https://bing.com/search?q="));
                startActivity(new Intent(this, WebActivity.class).setData(Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
            case COMMAND_READ_MODE: startActivity(new Intent(this, ReaderActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); return true;
            case COMMAND_INPUT_METHOD: return getSoftKeyboardController().switchToInputMethod(getPackageName() + "/" + AccessiMindKeyboardService.class.getName());
            case COMMAND_AUTO_LIST_SPEAK: autoSpeak = !autoSpeak; return true;
            case COMMAND_ENABLE_DIM_SCREEN: case COMMAND_ENABLE_DIM_SCREEN2: setDimmedEnabled(true); return true;
            case COMMAND_DISABLE_DIM_SCREEN: setDimmedEnabled(false); return true;
            case COMMAND_TAP_MODE: tapMode = !tapMode; return true;
            case COMMAND_NODE_MODE: useNode = !useNode; return true;
            case COMMAND_UP_TAP: upTap = !upTap; return true;
            case COMMAND_PAUSE_GESTURE: pauseGesture = !pauseGesture; return true;
            case COMMAND_DISABLE_MAIN_TTS: ttsEnabled = !ttsEnabled; return true;
            case COMMAND_DISABLE_ASYNC_TTS: asyncSpeakEnabled = !asyncSpeakEnabled; return true;
            case COMMAND_VIRTUAL_SCREEN: showVirtualScreen(); return true;
            case COMMAND_VOICE_HELPER: startListening(); return true;
            case COMMAND_MAIN_MENU: if (focusEngine == null || focusEngine.globalMenu == null) return false; focusEngine.globalMenu.showMenu(node); return true;
            case COMMAND_SHOW_NODEINFO: showNodeInfo(node); return true;
            case COMMAND_ADD_CONTENT_BLACKLIST: addContentBlacklist(node); return true;
            case COMMAND_START_LOG: debug = true; return true;
            case COMMAND_SEND_LOG:
                if (debug) AmEventLogger.stopDebugAndDump(this, getRootInActiveWindow());
                else AmEventLogger.showServiceLogDialog(this);
                return true;
            case COMMAND_SHOW_INPUT_METHOD_PICKER: getInputMethodManager().showInputMethodPicker(); return true;
            case COMMAND_MAIN_SETTING: startActivity(new Intent(this, AccessiMindSetting.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); return true;
            case COMMAND_CLIPBOARD: new com.ixlezo.accessimind.dialog.AmListMenuDialog(this, node).showClipboardList(); return true;
            case COMMAND_FAVORITES: new com.ixlezo.accessimind.dialog.AmActionMenuDialog(this, node).showFavoritesDialog(); return true;
            case COMMAND_ALL_TEXT: new com.ixlezo.accessimindsdk.core.node.AllTextDialog(this).show(); return true;
            case COMMAND_ALL_NODE: return focusEngine != null && focusEngine.moveToNextParagraph(node);
            case COMMAND_SPLIT_MODE: new com.ixlezo.accessimind.dialog.AmSplitSelectDialog(this, node).show(); return true;
            case COMMAND_SPLIT_EDIT: new com.ixlezo.accessimind.dialog.SplitEditDialog(this, node).show2(); return true;
            case COMMAND_LONG_EDIT: new com.ixlezo.accessimindsdk.core.node.LongTextEditDialog(this, node).show(); return true;
            case COMMAND_VIRTUAL_NAVI: new com.ixlezo.accessimind.dialog.AmVirtualNavigationDialog(this, node).show(); return true;
            case COMMAND_LINKS: return focusEngine != null && focusEngine.toggleSelectionMode(node);
            case COMMAND_NODE_MENU: return focusEngine != null && focusEngine.handleMenuOrCopy(node);
            case COMMAND_ADVANCED_MENU: if (focusEngine == null) return false; focusEngine.globalMenu.recognition(node); return true;
            case COMMAND_GESTURE_SETTING: return startSetting(com.ixlezo.accessimind.settings.GestureSetting.class, gesturePackage);
            case COMMAND_GESTURES_EDIT: return startSetting(com.ixlezo.accessimind.settings.GestureSetting.class, node == null ? currentPackage : getPackageName(node));
            case COMMAND_VOICE_SETTING: return startSetting(com.ixlezo.accessimind.settings.VoiceSetting.class, null);
            case COMMAND_ACTION_SETTING: return startSetting(com.ixlezo.accessimind.settings.ActionSetting.class, null);
            case COMMAND_FEEDBACK_SETTING: return startSetting(com.ixlezo.accessimind.settings.FeedBackSetting.class, null);
            case COMMAND_HELP_FEED_SETTING: return startSetting(com.ixlezo.accessimind.settings.HelpFeedSetting.class, null);
            case COMMAND_CONTENT_SETTING: return startSetting(com.ixlezo.accessimind.settings.ContentSetting.class, null);
            case COMMAND_NOTIFICATION_SETTING: return startSetting(com.ixlezo.accessimind.settings.NotificationSetting.class, null);
            case COMMAND_ADVANCED_SETTING: return startSetting(com.ixlezo.accessimind.settings.AdvancedSetting.class, null);
            case COMMAND_MANAGER_SETTING: return startSetting(com.ixlezo.accessimind.settings.ManagerActivity.class, null);
            case COMMAND_SET_PROFILES: return startSetting(com.ixlezo.accessimindreader.home.profiles.ProfilesActivity.class, null);
            case COMMAND_ACTON: if (node == null) return false; new com.ixlezo.accessimind.dialog.AmTextMatchDialog(this).showMenu(node); return true;
            case COMMAND_VIRTUAL_TABLE: new VirtualScreen(this, 2).startOcr(this); return true;
            // The recognition menu's verification source (kind 4), to which all three verification labels fold.
            case COMMAND_VERIFICATION: case COMMAND_VERIFICATION2: case COMMAND_VERIFICATION3:
                new com.ixlezo.accessimind.dialog.AmTranslateDialog(this).show(4, node); return true;
            case COMMAND_GESTURE_HELP: case COMMAND_GESTURE_HELP2:
                try {
                    speak(new String(java.nio.file.Files.readAllBytes(new File(AccessiMindSdkApplication.getInstance()
                            .getLuaExtPath(getString(R.string.directory_gestures) + File.separator + gesturePackage, "说明")).toPath())));
                } catch (java.io.IOException e) {
                    speak(R.string.gestures_description_not_found);
                }
                return true;
            case COMMAND_COPY_TO_CLOUD: case COMMAND_PASTE_FROM_CLOUD:
                // Cloud copy and paste are for VIP users, as saving a clipboard row to the cloud is.
                if (!AccessiMindSdkApplication.getInstance().isVip()) { speak(R.string.message_has_vip); return true; }
                if (type == AmCommandType.COMMAND_PASTE_FROM_CLOUD)
                    com.ixlezo.accessimind.util.AmCloudSyncClient.getCloudFile("backup", "clipboard.json", r -> pasteFromCloud(node, r));
                else if (copy(getNodeInfoText(node)))
                    com.ixlezo.accessimind.util.AmCloudSyncClient.putCloudList("backup", "clipboard.json", clipboardList,
                            r -> speak(r.statusCode == 200 ? getString(R.string.saved) : r.message));
                return true;
            default: return false;
        }
    }

    public boolean execute(String command) { return execute(command, getFocusView()); }

    /** A command name, then a saved command file, then a script path. */
    public boolean execute(String command, AccessibilityNodeInfo node) {
        if (command == null) return false;
        AmCommandType type = AmCommandType.fromCommand(command);
        if (type != null && runCommand(type, node)) return true;
        if (checkCmdPath(command)) return cmd(command);
        // The input command types the rest, '/' and '&' included, into the focused box as the voice input does: "Input/hello there".
        if (command.startsWith(getString(R.string.command_intput) + "/")) return setText(command.substring(getString(R.string.command_intput).length() + 1));
        // Plug-ins, tools and command files picked from the action lists are stored as their folder: "Plugins/hello".
        String[] entry = command.split("/");
        if (entry.length == 2 && entry[0].equals(getString(R.string.directory_plugins))) return plugin(entry[1], node);
        if (entry.length == 2 && entry[0].equals(getString(R.string.directory_tools))) return tool(entry[1]);
        if (entry.length == 2 && entry[0].equals(getString(R.string.directory_cmd))) return cmd(entry[1]);
        if (entry.length == 2 && entry[0].equals(getString(R.string.func))) return execute(entry[1], node);
        if (entry.length == 2 && entry[0].equals(getString(R.string.app))) return startAppExtend(entry[1]);
        return doBooleanFile(command, node);
    }

    private boolean mediaKey(int keyCode) {
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        return true;
    }

    private static Bundle selectionArgs(int start, int end) {
        Bundle args = new Bundle();
        args.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, start);
        args.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, end);
        return args;
    }

    private com.ixlezo.accessimindsdk.gesture.VolumeKeyController volumeKeyController;
    private com.ixlezo.accessimindsdk.core.accessibility.ShakeProximityController shakeController;
    private final HashSet<Integer> consumedKeys = new HashSet<>();
    private boolean hotKeyDisabled;

    /** The volume keys run the reader actions stored for their short and long presses while key shortcuts are on. */
    private com.ixlezo.accessimindsdk.gesture.VolumeKeyController createVolumeKeyController() {
        return new com.ixlezo.accessimindsdk.gesture.VolumeKeyController(handler, new com.ixlezo.accessimindsdk.gesture.VolumeKeyController.Host() {
            @Override
            public boolean available() { return useVolumeKeyEnabled && isEnabled() && !(useVolumeKeyMoveText && isCharMode()); }

            @Override
            public String action(int keyCode, boolean longPress) {
                return PreferenceStore.getDefaultPrefs(AccessiMindAccessibilityService.this)
                        .getString(com.ixlezo.accessimindsdk.gesture.VolumeKeyController.preferenceKey(keyCode, longPress), "");
            }

            @Override
            public void perform(String action) {
                com.ixlezo.accessimindsdk.host.ReaderActionRegistry.Entry entry = com.ixlezo.accessimindsdk.host.ReaderActionRegistry.resolve(action);
                if (entry != null) entry.perform(AccessiMindAccessibilityService.this, getFocusView());
                else execute(action);
            }

            @Override
            public void adjustVolume(int keyCode) {
                audioManager.adjustSuggestedStreamVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                        AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.FLAG_SHOW_UI);
            }
        });
    }

    /** Typing echo of the input-method switches: keys, committed text, the word before a space, the space, password fields. */
    private void speakTyped(AccessibilityEvent event) {
        List<CharSequence> texts = event.getText();
        if (texts == null || texts.isEmpty() || texts.get(0) == null || event.isPassword() && !useInputMethodSpeakPassword) return;
        String text = texts.get(0).toString();
        int from = event.getFromIndex(), end = Math.min(text.length(), from + event.getAddedCount());
        if (from < 0 || from >= end) return;
        String added = text.substring(from, end);
        if (added.trim().isEmpty()) {
            String before = text.substring(0, from).trim();
            String word = before.substring(before.lastIndexOf(' ') + 1);
            if (useInputMethodSpeakWord && !word.isEmpty()) speak(word);
            else if (useInputMethodSpeakCommitSpace) speak(com.ixlezo.accessimind.translation.RHelper.trOrEn(this, "boşluk", "space"));
        } else if (added.length() > 1 ? useInputMethodSpeakCommit : useInputMethodSpeakKey) {
            speak(added);
        }
    }

    /**
     * Double fling: a gesture whose fling table is on waits doubleFlingTime for a second one; the
     * second runs the table's entry for it, and without one the first runs as usual.
     */
    private boolean holdDoubleFling(int gestureId) {
        if (flingFirst != 0) {
            handler.removeCallbacks(flingTimeout);
            int first = flingFirst;
            flingFirst = 0;
            return gestureDispatcher.dispatchFlingGesture(first, gestureId, getFocusView());
        }
        if (flingReplay || !"true".equals(gestureDispatcher.getFlingState(gestureId, getFocusView()))) return false;
        flingFirst = gestureId;
        handler.postDelayed(flingTimeout, doubleFlingTime > 0 ? doubleFlingTime : 500);
        return true;
    }

    private int flingFirst;
    private boolean flingReplay;
    private final Runnable flingTimeout = () -> {
        int first = flingFirst;
        flingFirst = 0;
        flingReplay = true;
        onGesture(first);
        flingReplay = false;
    };

    private boolean consumeKey(int code, boolean handled) {
        if (handled) consumedKeys.add(code);
        return handled;
    }

    /** Turns the screen off through the device admin when it is active, else locks it. */
    private boolean sleep() {
        android.app.admin.DevicePolicyManager dpm = (android.app.admin.DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm == null || !dpm.isAdminActive(new android.content.ComponentName(this, DeviceAdminReceiver.class))) return keyLock();
        dpm.lockNow();
        return true;
    }

    /** A double tap at the centre of the node, sent to the app as it is. */
    private boolean doubleTap(AccessibilityNodeInfo node) {
        if (node == null) return false;
        Rect r = new Rect();
        node.getBoundsInScreen(r);
        Path path = new Path();
        path.moveTo(r.centerX(), r.centerY());
        return dispatchGesture(new GestureDescription.Builder().addStroke(new GestureDescription.StrokeDescription(path, 0, 50))
                .addStroke(new GestureDescription.StrokeDescription(path, 150, 50)).build(), null, null);
    }

    /** Performs a scroll action on the nearest ancestor of node (or the focus) that offers it. */
    public boolean scrollNode(AccessibilityNodeInfo node, int action) {
        for (AccessibilityNodeInfo n = node != null ? node : getFocusView(); n != null; n = n.getParent())
            for (AccessibilityNodeInfo.AccessibilityAction a : n.getActionList())
                if (a.getId() == action) { playSoundScroll(); return n.performAction(action); }
        return false;
    }

    /** On a native screen: focuses the next (or previous) node in reading order of the type; says so when there is none. */
    private boolean toNativeType(AccessibilityNodeInfo node, boolean forward, java.util.function.Predicate<AccessibilityNodeInfo> type) {
        List<AccessibilityNodeInfo> nodes = readingOrder();
        int i = nodes.indexOf(node);
        if (i < 0 && !forward) i = nodes.size();
        for (int j = forward ? i + 1 : i - 1; j >= 0 && j < nodes.size(); j += forward ? 1 : -1)
            if (type.test(nodes.get(j)) && accessibilityFocus(nodes.get(j), false)) return true;
        beep();
        speak(R.string.message_no_thing);
        return false;
    }

    /** Switches the native reading control to the view type at index, or back to the default when it is on. */
    private boolean selectViewType(int index) {
        if (focusEngine == null) return false;
        int type = focusEngine.controlIndex == index ? 0 : index;
        runFocusNavigation(this, focusEngine, type);
        speak(focusEngine.viewTypeTitles[type]);
        return true;
    }

    /** Opens a settings screen from a command, as COMMAND_MAIN_SETTING does; RES_ID names the gesture package. */
    private boolean startSetting(Class<?> screen, String resId) {
        startActivity(new Intent(this, screen).putExtra("RES_ID", resId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /** The reader's side of the external IME bridge: the IME speaks, clicks and asks for touch through it. */
    private class ImeBridgeActor extends ScreenReaderActor {
        @Override
        public void speak(String text, int speakType, int speakDelay) {
            if (speakType == android.speech.tts.TextToSpeech.QUEUE_FLUSH) stop();
            AccessiMindAccessibilityService.speak(text);
        }

        @Override
        public void interrupt() { stop(); }

        @Override
        public void requestTouchExplorationState(boolean screenReaderState) { setTouchMode(screenReaderState); }

        @Override
        public void setTouchExplorePassThrough(Rect rect) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                setTouchExplorationPassthroughRegion(android.view.Display.DEFAULT_DISPLAY, rect == null ? new android.graphics.Region() : new android.graphics.Region(rect));
            }
        }

        @Override
        public boolean performClick(List<String> text) {
            AccessibilityNodeInfo root = getRootInActiveWindow();
            if (root == null || text == null) return false;
            for (String t : text) for (AccessibilityNodeInfo n : root.findAccessibilityNodeInfosByText(t)) if (click(n)) return true;
            return false;
        }
    }

    /** Pastes the newest entry of the cloud clipboard list into the node. */
    private void pasteFromCloud(AccessibilityNodeInfo node, com.ixlezo.accessimind.util.HttpUtil.HttpResponse response) {
        try {
            org.json.JSONArray list = new org.json.JSONArray(response.body);
            if (response.statusCode == 200 && list.length() > 0) pasteText(node, list.getString(0));
            else speak(R.string.msg_clipboard_empty);
        } catch (org.json.JSONException e) {
            speak(response.message);
        }
    }

    private boolean inCallMode;

    /** Switches the main voice between the main and the secondary engine of the settings, and says which one speaks. */
    private boolean toggleTtsEngine() {
        if (tts == null) return false;
        SharedPreferences p = com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs.getPreferences(this);
        String main = p.getString(getString(R.string.tts_engine), getString(R.string.tts_engine_default_value));
        String async = p.getString(getString(R.string.async_tts_engine), main);
        setTtsEngine(unnamed.TtsEngineSelector.resolvePackage(this, main).equals(tts.getPrimaryEngineName()) ? async : main);
        speak(tts.getPrimaryEngineName());
        return true;
    }

    /** The notifications recorded so far in a list; choosing one opens it. */
    private boolean showNotificationBox() {
        ArrayList<String> texts;
        synchronized (notificationMap) { texts = new ArrayList<>(notificationMap.keySet()); }
        if (texts.isEmpty()) return false;
        com.ixlezo.accessimindsdk.runtime.LuaDialog dialog = createDialog(getString(R.string.command_notification_box), texts.toArray(new String[0]));
        dialog.getListView().setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            PendingIntent intent;
            synchronized (notificationMap) { intent = notificationMap.get(texts.get(position)); }
            try {
                if (intent != null) intent.send();
            } catch (PendingIntent.CanceledException e) {
                print("showNotificationBox", e);
            }
        });
        if (dialog.getWindow() != null) dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        dialog.show();
        return true;
    }

    /** Reads every text of the active window in reading order. */
    private boolean speakAll() {
        StringBuilder sb = new StringBuilder();
        for (AccessibilityNodeInfo n : readingOrder()) {
            String text = getNodeInfoText(n);
            if (!TextUtils.isEmpty(text)) sb.append(text).append('\n');
        }
        if (sb.length() == 0) return false;
        speak(sb.toString().trim());
        return true;
    }

    /** Pauses sounds and vibration, or gives them back as the settings have them. */
    private boolean toggleFeedback() {
        if (sound || vibrate) {
            play("feedback_paused");
            sound = vibrate = false;
        } else {
            sound = PreferenceStore.getBooleanResource(this, R.string.use_sound, true);
            vibrate = PreferenceStore.getBooleanResource(this, R.string.use_vibrate, true);
            play("feedback_resume");
        }
        return true;
    }

    /** The network in use: Wi-Fi with its signal level, else the mobile generation. */
    private String getNetText() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) return getString(R.string.msg_network_error);
        if (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)) {
            int level = ((android.net.wifi.WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).calculateSignalLevel(
                    ((android.net.wifi.WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getRssi());
            int[] levels = {R.string.wifi_level_1, R.string.wifi_level_1, R.string.wifi_level_2, R.string.wifi_level_3, R.string.wifi_level_4};
            return getString(levels[Math.max(0, Math.min(4, level))]);
        }
        int type = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        try {
            type = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDataNetworkType();
        } catch (SecurityException e) {
            print("getNetText", e);
        }
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_NR: return getString(R.string.net_5g_level);
            case TelephonyManager.NETWORK_TYPE_LTE: return getString(R.string.net_4g_level);
            case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE: case TelephonyManager.NETWORK_TYPE_CDMA:
                return getString(R.string.net_2g_level);
            default: return getString(R.string.net_3g_level);
        }
    }

    /**
     * The speech dictionary of the settings: whole texts by their entry, then its patterns; then, as switched on, the
     * custom symbol names, the removal of the custom text to clear and the count of repeated number symbols.
     */
    private String applyDictionary(String text) {
        if (useCustomDictSpeak) text = com.ixlezo.accessimindsdk.core.accessibility.SpeechDictionary.translateWord(text);
        if (useCustomDictRegex) text = com.ixlezo.accessimindsdk.core.accessibility.SpeechDictionary.applyPatterns(text);
        if (useCustomSymbolSpeak || useCustomSpeakClear || useCustomSpeakSymbolNumber)
            text = com.ixlezo.accessimindsdk.core.accessibility.SpeechDictionary.convertText(text, useCustomSymbolSpeak,
                    useEmojiSpeak && !useEmojiSpeakClear, useCustomSpeakClear, false, useCustomSpeakSymbolNumber);
        return text;
    }

    /** Screen on, off and unlock, clock changes and call states reach the announcement hooks and the call controller. */
    private final android.content.BroadcastReceiver stateReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AccessiMindAccessibilityService service = AccessiMindAccessibilityService.this;
            String action = String.valueOf(intent.getAction());
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                // Paused feedback resumes when a call rings, with "Resume after a call rings".
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) && resumes(R.string.resume_on_ringing)) enabled = true;
                com.ixlezo.accessimind.call.CallManagementController.dispatchCallStateChanged(service,
                        TelephonyManager.EXTRA_STATE_RINGING.equals(state) ? TelephonyManager.CALL_STATE_RINGING
                                : TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE);
                return;
            }
            if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                ReaderAnnouncementHooks.timeChanged(service);
                return;
            }
            ReaderAnnouncementHooks.stateChanged(service);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                ReaderAnnouncementHooks.screenOff(service);
                if (useScreenOffSpeak) speak(R.string.screen_off);
                // Power saving stops the sensors while the screen is off.
                if (usePowerSave && shakeController != null) shakeController.pauseSensors();
                synchronized (notificationMap) { screenOffNotificationCount = notificationTexts.size(); }
                return;
            }
            boolean unlock = Intent.ACTION_USER_PRESENT.equals(action);
            ReaderAnnouncementHooks.ScreenMessage message = ReaderAnnouncementHooks.screen(service, unlock);
            // What the hooks don't speak, the screen-on options of the service do.
            if (unlock) return;
            if (resumes(R.string.resume_on_screen_on)) enabled = true;
            if (usePowerSave && shakeController != null) shakeController.resumeSensors();
            // The notifications that came while the screen was off.
            if (useScreenOnSpeakNotification) synchronized (notificationMap) {
                List<String> missed = notificationTexts.subList(Math.min(screenOffNotificationCount, notificationTexts.size()), notificationTexts.size());
                if (!missed.isEmpty()) asyncSpeak(TextUtils.join("\n", missed));
            }
            if (useScreenOnSpeak && !message.time) speakNowTime();
            if (useScreenOnSpeakBattery && !message.battery && getBatteryLevel() >= 0) speak(getBatteryLevel() + "%");
        }
    };

    /** The spoken name of the node's type (button, check box, image ...), or null for a plain view. */
    String getNodeTypeName(AccessibilityNodeInfo node) {
        String cls = node.getClassName() == null ? "" : node.getClassName().toString();
        if (isEditView(node)) return getString(R.string.view_name_edit_text);
        String[] ends = {"CheckBox", "RadioButton", "Switch", "SwitchCompat", "ToggleButton", "SeekBar", "RatingBar", "ProgressBar", "Spinner",
                "ImageButton", "ImageView", "Button", "ListView", "RecyclerView", "GridView", "WebView"};
        int[] names = {R.string.view_name_check_box, R.string.view_name_radio_button, R.string.view_name_switch, R.string.view_name_switch, R.string.view_name_switch,
                R.string.view_name_seek_bar, R.string.view_name_rating_bar, R.string.view_name_progress_bar, R.string.view_name_spinner,
                R.string.view_name_image_button, R.string.view_name_image, R.string.view_name_button, R.string.view_name_list_view,
                R.string.view_name_list_view, R.string.view_name_list_view, R.string.view_name_web_view};
        for (int i = 0; i < ends.length; i++) if (cls.endsWith(ends[i])) return getString(names[i]);
        return isClickable(node) ? getString(R.string.view_name_button) : null;
    }

    boolean isImageView(AccessibilityNodeInfo node) {
        CharSequence c = node.getClassName();
        return c != null && (c.toString().endsWith("ImageView") || c.toString().endsWith("ImageButton"));
    }

    /** How the item is used: edited, checked or unchecked, or activated by a double tap. */
    String getUsageHint(AccessibilityNodeInfo node) {
        if (isEditView(node)) return getString(R.string.hint_edit);
        if (node.isCheckable()) return getString(node.isChecked() ? R.string.hint_uncheck : R.string.hint_checked);
        return node.isClickable() ? getString(R.string.hint_double_click) : null;
    }

    /** The place of the node among its parent's children, from 0 (0 without a parent). */
    int indexInParent(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo parent = node == null ? null : node.getParent();
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) if (node.equals(parent.getChild(i))) return i;
        return 0;
    }

    /** The title of the window with this id, or null. */
    String getWindowTitle(int windowId) {
        for (AccessibilityWindowInfo w : getWindows()) if (w.getId() == windowId && w.getTitle() != null) return w.getTitle().toString();
        return null;
    }

    public boolean isUseInputMethodSpeakCandidate() { return useInputMethodSpeakCandidate; }
    public boolean isUseCloudLabel() { return useCloudLabel; }

    // ---------------------------------------------------------------- members the focus engine and the other callers use

    private int gestureId, gestureId2;
    private long lastSetFocusViewTime;
    private boolean windowStateChanged;
    private boolean serviceHandlesDoubleTap;
    private boolean speakListViewItem;
    private final HashMap<String, String> nodeLabels = new HashMap<>();

    public int getGestureId() { return gestureId; }
    public int getGestureId2() { return gestureId2; }
    public long getLastSetFocusViewTime() { return lastSetFocusViewTime; }
    public boolean isWindowStateChanged() { return windowStateChanged; }
    public void setServiceHandlesDoubleTap(boolean value) { serviceHandlesDoubleTap = value; }
    public void setSpeakListViewItem(boolean value) { speakListViewItem = value; }
    public boolean isCharModeGesture() { return charModeGesture; }
    public void setCharMode(boolean value) { charMode = value; }
    public void setTapMode(boolean value) { tapMode = value; }
    public boolean isUseAutoViewType() { return useAutoViewType; }
    public boolean isUseLoopMove() { return useLoopMove; }
    public boolean isUseLoopMoveSpace() { return useLoopMoveSpace; }
    public boolean isUseMoveListViewItem() { return useMoveListViewItem; }
    public boolean isUseMoveWindow() { return useMoveWindow; }
    public boolean isUseNewWebMove() { return useNewWebMove; }
    public boolean isUseScrollListContent() { return useScrollListContent; }
    public boolean isUseScrollListIndex() { return useScrollListIndex; }
    public boolean isUseViewMove() { return useViewMove; }
    public String getLeftButton() { return leftButton; }
    public String getRightButton() { return rightButton; }
    public int getSoundClockTime() { return Integer.parseInt(PreferenceStore.getPreferences(this).getString("sound_clock_time", "0")); }
    public int getSoundTickTime() { return Integer.parseInt(PreferenceStore.getPreferences(this).getString("sound_tick_time", "0")); }

    /** Faster or slower by one step of the primary speech rate. */
    public void setTTSSpeed(boolean faster) { setTTSSpeed(Math.max(1, ttsSpeed + (faster ? 10 : -10))); }

    public void postSpeak(long delayMillis, String text) { handler.postDelayed(() -> speak(text), delayMillis); }

    public com.ixlezo.accessimindsdk.runtime.LuaDialog createDialog(String title, String[] items) {
        com.ixlezo.accessimindsdk.runtime.LuaDialog dialog = new com.ixlezo.accessimindsdk.runtime.LuaDialog(this);
        dialog.setTitle(title);
        dialog.setItems(items);
        return dialog;
    }

    public void focusSound(AccessibilityNodeInfo node) {
        if (node == null) return;
        if (isEditView(node)) play("edit_box");
        else if (node.isCheckable()) play("check_box");
        else if (isSeekBar(node)) play("seek_bar");
        else if (isClickable(node)) play("has_action");
        else play("focus0");
    }

    public void focusHtml() {
        AccessibilityNodeInfo web = getWebScrollView(getFocusView());
        if (web != null && focusEngine != null) focusEngine.focusFirstNode(web);
    }

    public AccessibilityNodeInfo getRootNode(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo root = node;
        for (AccessibilityNodeInfo p = node == null ? null : node.getParent(); p != null; p = p.getParent()) root = p;
        return root;
    }

    /** The node lies at least partly on the screen. */
    public boolean checkBound2(AccessibilityNodeInfo node) {
        if (node == null) return false;
        Rect r = new Rect();
        node.getBoundsInScreen(r);
        return Rect.intersects(r, new Rect(0, 0, getWidth(), getHeight()));
    }

    /** The node has a non-empty area inside the screen. */
    public boolean checkBound3(AccessibilityNodeInfo node) {
        if (node == null) return false;
        Rect r = new Rect();
        node.getBoundsInScreen(r);
        return r.width() > 0 && r.height() > 0 && r.left >= 0 && r.top >= 0 && r.right <= getWidth() && r.bottom <= getHeight();
    }

    public boolean checkOneNode(AccessibilityNodeInfo node) { return node != null && node.getChildCount() == 1 && !hasNodeInfoText(node); }
    public boolean hasChildNodeInfoTextAux(AccessibilityNodeInfo node) { return hasChildNodeInfoText(node, true); }
    public boolean isEditable(AccessibilityNodeInfo node) { return node != null && node.isEditable(); }
    public boolean isQuickView(AccessibilityNodeInfo node) { return quickView && node != null; }

    public boolean isInScrollView(AccessibilityNodeInfo node) {
        for (AccessibilityNodeInfo n = node == null ? null : node.getParent(); n != null; n = n.getParent()) if (n.isScrollable()) return true;
        return false;
    }

    public boolean isListView(AccessibilityNodeInfo node) {
        if (node == null) return false;
        CharSequence c = node.getClassName();
        return node.getCollectionInfo() != null || c != null && (c.toString().endsWith("ListView") || c.toString().endsWith("RecyclerView"));
    }

    public boolean isListView2(AccessibilityNodeInfo node) {
        CharSequence c = node == null ? null : node.getClassName();
        return c != null && (c.toString().endsWith("GridView") || c.toString().endsWith("RecyclerView"));
    }

    public boolean noneFocus(AccessibilityNodeInfo node) { return !isAccessibilityFocusable(node); }
    public boolean noneFocusView(AccessibilityNodeInfo node) { return node == null || !node.isFocusable() && !node.isClickable(); }

    public boolean isShowInputWindow() {
        for (AccessibilityWindowInfo w : getWindows()) if (w.getType() == AccessibilityWindowInfo.TYPE_INPUT_METHOD) return true;
        return false;
    }

    public boolean showOnScreen(AccessibilityNodeInfo node) {
        return node != null && node.performAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN.getId());
    }

    public boolean showOnScreen2(AccessibilityNodeInfo node) { return showOnScreen(node) || scrollForward(getListView(node)); }

    public boolean scrollBackwardFind(AccessibilityNodeInfo listView, AccessibilityNodeInfo current) { return scrollBackward(listView, focusEngine); }

    /** A click at the centre of the node by a gesture, for views that ignore ACTION_CLICK. */
    public boolean toClick5(AccessibilityNodeInfo node) {
        if (node == null) return false;
        Rect r = new Rect();
        node.getBoundsInScreen(r);
        return click(r.centerX(), r.centerY());
    }

    public boolean toClick1(AccessibilityNodeInfo node) { return node != null && node.performAction(AccessibilityNodeInfo.ACTION_CLICK); }

    public boolean swipe(AccessibilityNodeInfo node, int dx, int dy, int duration) {
        if (node == null) return false;
        Rect r = new Rect();
        node.getBoundsInScreen(r);
        Path path = new Path();
        path.moveTo(r.centerX(), r.centerY());
        path.lineTo(Math.max(0, r.centerX() + dx), Math.max(0, r.centerY() + dy));
        return dispatchGesture(new GestureDescription.Builder().addStroke(new GestureDescription.StrokeDescription(path, 0, duration)).build(), null, null);
    }

    /** A swipe between two points given in pixels. */
    public boolean swipe2(double x1, double y1, double x2, double y2, int duration) {
        Path path = new Path();
        path.moveTo((float) x1, (float) y1);
        path.lineTo((float) x2, (float) y2);
        return dispatchGesture(new GestureDescription.Builder().addStroke(new GestureDescription.StrokeDescription(path, 0, duration)).build(), null, null);
    }

    /** A two-finger swipe between two points given as parts of the screen. */
    public boolean doubleSwipe(float x1, float y1, float x2, float y2, int duration) {
        int w = getWidth(), h = getHeight(), gap = w / 10;
        GestureDescription.Builder b = new GestureDescription.Builder();
        for (int i = 0; i < 2; i++) {
            Path path = new Path();
            path.moveTo(x1 * w + i * gap, y1 * h);
            path.lineTo(x2 * w + i * gap, y2 * h);
            b.addStroke(new GestureDescription.StrokeDescription(path, 0, duration));
        }
        return dispatchGesture(b.build(), null, null);
    }

    public boolean doBooleanFile(String path, AccessibilityNodeInfo node, String arg) {
        if (path == null || !new File(path).isFile()) return false;
        return Boolean.TRUE.equals(doFile(path, node, arg));
    }

    public boolean plugin(String name, AccessibilityNodeInfo node) {
        return doBooleanFile(AccessiMindSdkApplication.getInstance().getPluginsPath(name, "main.lua"), node);
    }

    public void startInputting() { if (voiceEngine != null) voiceEngine.startInputOnEditText(); }

    private final ArrayList<android.app.AlarmManager.OnAlarmListener> timerRuns = new ArrayList<>();

    /**
     * Sets one alarm per scheduled run of the settings (timer_run, [hour, minute, func]); at its time
     * the func runs as a command and the run is set again for the next day.
     */
    public void loadAllTimerRun() {
        cancelTimerRuns();
        try {
            org.json.JSONArray runs = new org.json.JSONArray(PreferenceStore.getProfilePrefs(this).getString(getString(R.string.timer_run), "[]"));
            for (int i = 0; i < runs.length(); i++) {
                org.json.JSONArray run = runs.getJSONArray(i);
                setTimerRun(run.getInt(0), run.getInt(1), run.getString(2));
            }
        } catch (org.json.JSONException e) {
            print("loadAllTimerRun", e);
        }
    }

    private void setTimerRun(int hour, int minute, String func) {
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.set(java.util.Calendar.HOUR_OF_DAY, hour);
        at.set(java.util.Calendar.MINUTE, minute);
        at.set(java.util.Calendar.SECOND, 0);
        at.set(java.util.Calendar.MILLISECOND, 0);
        if (at.getTimeInMillis() <= System.currentTimeMillis()) at.add(java.util.Calendar.DAY_OF_MONTH, 1);
        android.app.AlarmManager.OnAlarmListener listener = new android.app.AlarmManager.OnAlarmListener() {
            @Override
            public void onAlarm() {
                timerRuns.remove(this);
                execute(func);
                setTimerRun(hour, minute, func);
            }
        };
        timerRuns.add(listener);
        ((android.app.AlarmManager) getSystemService(Context.ALARM_SERVICE)).setExact(android.app.AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), "AccessiMind:timer_run", listener, handler);
    }

    private void cancelTimerRuns() {
        android.app.AlarmManager alarms = (android.app.AlarmManager) getSystemService(Context.ALARM_SERVICE);
        for (android.app.AlarmManager.OnAlarmListener listener : timerRuns) alarms.cancel(listener);
        timerRuns.clear();
    }

    public boolean supportsVoiceSwipe(unnamed.SwipeGesture gesture) { return gesture != null && gestureDispatcher != null && gestureDispatcher.hasPresetAssignment(gesture.code); }

    public boolean hasApplicationGestureAssignment(ApplicationGestureStart start, int gestureId) { return start != null && hasGestureSchemeAssignment(gestureId); }

    public static boolean performNodeAction(unnamed.NodeAction action) { return action != null && action.node != null && action.node.performAction(action.action.getId()); }

    public static void runRowFocus(AccessiMindAccessibilityService service, unnamed.RowFocusTask task, int delay) { service.handler.postDelayed(task, delay); }

    /** Recognises the text inside rect of a screenshot and hands it to listener: on the device with the offline engine (5), else through the AI. */
    public void ocr3(Rect rect, com.ixlezo.accessimind.ai.OcrResult.OCRListener listener) {
        capture(rect, listener, "5".equals(ocrEngine) ? (image, l) -> com.ixlezo.accessimind.ai.AmAiImageHelper.ocrBytes(this, image, l)
                : com.ixlezo.accessimind.ai.AmAiGatewayHeader::ocrAsync);
    }

    /** Asks the AI with the user prompt of capability about rect of a screenshot and speaks the answer. */
    private void describe(Rect rect, String capability) {
        String prompt = com.ixlezo.accessimind.ai.AiCentralManager.getDefaultUserPrompt(capability);
        capture(rect, new SpeakResultListener(), (image, l) -> com.ixlezo.accessimind.ai.AmAiGatewayHeader.imgLan(image, prompt, l));
    }

    /** Listens for a question, then asks the AI about rect of a screenshot and speaks the answer, as the camera's voice question does. */
    private void askByVoice(Rect rect) {
        setSpeechRecognitionListener(new SpeechRecognitionListener() {
            @Override public void onStart() { }
            @Override public void onStop() { }
            @Override public boolean onEnd(String question) {
                setSpeechRecognitionListener(null, 123456);
                capture(rect, new SpeakResultListener(), (image, l) -> com.ixlezo.accessimind.ai.AmAiGatewayHeader.imgLan(image, question, l));
                return true;
            }
        }, 123456);
        startListening();
    }

    /** The screen bounds of node, or the whole screen for null. */
    private Rect boundsOf(AccessibilityNodeInfo node) {
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        if (node != null) node.getBoundsInScreen(rect);
        return rect;
    }

    /** Speaks what a recognition returns, or its error. */
    private static class SpeakResultListener implements com.ixlezo.accessimind.ai.OcrResult.OCRListener {
        @Override public void onDone(com.ixlezo.accessimind.ai.OcrResult ocr) { speak(ocr.getString()); }
        @Override public void onError(String message) { speak(message); }
    }

    /** Cuts rect (within the screenshot) out of a screenshot and hands the JPEG and listener to recognizer. */
    public void capture(Rect rect, com.ixlezo.accessimind.ai.OcrResult.OCRListener listener,
                        java.util.function.BiConsumer<byte[], com.ixlezo.accessimind.ai.OcrResult.OCRListener> recognizer) {
        takeScreenshot(getMainExecutor(), new TakeScreenshotCallback() {
            @Override
            public void onSuccess(ScreenshotResult result) {
                android.hardware.HardwareBuffer buffer = result.getHardwareBuffer();
                android.graphics.Bitmap full = android.graphics.Bitmap.wrapHardwareBuffer(buffer, result.getColorSpace());
                Rect part = new Rect(rect);
                if (full == null || !part.intersect(0, 0, full.getWidth(), full.getHeight())) { if (full != null) full.recycle(); buffer.close(); listener.onError("screenshot"); return; }
                android.graphics.Bitmap copy = full.copy(android.graphics.Bitmap.Config.ARGB_8888, false);
                full.recycle();
                buffer.close();
                android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(copy, part.left, part.top, part.width(), part.height());
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                image.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
                image.recycle();
                copy.recycle();
                recognizer.accept(out.toByteArray(), listener);
            }

            @Override
            public void onFailure(int errorCode) { listener.onError("screenshot " + errorCode); }
        });
    }

    public boolean setNodeLabel(AccessibilityNodeInfo node) { if (node == null) return false; editNodeName(node); return true; }

    public boolean setNodeLabel(AccessibilityNodeInfo node, String label, boolean save) {
        if (node == null) return false;
        setNodeLabel(getPackageName(node), getNodeIndexId(node), label, save);
        return true;
    }

    /** Keeps a label for a view id of an app; an empty label removes it. */
    public void setNodeLabel(String packageName, String viewId, String label, boolean save) {
        String key = packageName + "/" + viewId;
        if (TextUtils.isEmpty(label)) nodeLabels.remove(key); else nodeLabels.put(key, label);
        if (save && TextUtils.isEmpty(label)) PreferenceStore.getPreferences(this).edit().remove("label:" + key).apply();
        else if (save) PreferenceStore.getPreferences(this).edit().putString("label:" + key, label).apply();
    }

    String getNodeLabel(AccessibilityNodeInfo node) {
        String key = getPackageName(node) + "/" + getNodeIndexId(node);
        String label = nodeLabels.get(key);
        return label != null ? label : PreferenceStore.getPreferences(this).getString("label:" + key, null);
    }

    public void editNodeName(AccessibilityNodeInfo node) {
        if (node != null) new com.ixlezo.accessimindsdk.core.node.NodeLabelDialog(this).show(node);
    }

    public void editDict(AccessibilityNodeInfo node) {
        String text = getNodeInfoText(node);
        if (!TextUtils.isEmpty(text)) speak(com.ixlezo.accessimindsdk.core.accessibility.SpeechDictionary.getDictionaryEntry(text));
    }

    /** A screenshot of the default display. */
    public void takeScreenshot(java.util.concurrent.Executor executor, TakeScreenshotCallback callback) {
        takeScreenshot(android.view.Display.DEFAULT_DISPLAY, executor, callback);
    }

    /** The text of the node as read aloud, or its label when it has none. */
    public String getText(AccessibilityNodeInfo node) { return getNodeInfoText(node); }

    // ---------------------------------------------------------------- settings pushed by the settings screens

    private int alarmEndHour = 23;
    private Set<String> alarmHours = new HashSet<>();
    private int alarmInterval = 15;
    private int alarmStartHour = 8;
    private boolean asyncAudioFocus = false;
    private boolean asyncUseProixmitySensor = false;
    private boolean asyncUseTouchStop = false;
    private boolean asyncUseWakeLock = false;
    private boolean audioFocus = false;
    private boolean autoNext = false;
    private boolean autoPrevious = false;
    private boolean autoRead = false;
    private Set<String> autoSpeakApps = new HashSet<>();
    private boolean autoSpeech = false;
    private boolean autoSpeechEnabled = false;
    private boolean autoTrans = false;
    private boolean callGestureRecognition = false;
    private boolean charModeGesture = false;
    private boolean clearNode = false;
    private boolean dimmedEnabled = false;
    private ScreenDimOverlay dimOverlay;
    private boolean doubleFling = false;
    private int doubleFlingTime = 0;
    private int doubleTapUserIntentTimeout = 0;
    private boolean edgeGesture = false;
    private boolean falseTouchPrevention = false;
    private Set<String> gameModeList = new HashSet<>();
    private boolean inEdgeGesture = false;
    private boolean keepFocusPosition = false;
    private String leftButton = null;
    private int longClickTime = 0;
    private boolean menuUpTap = false;
    private boolean naviUpTap = false;
    private int navigationGestureWidth = 0;
    private Set<String> noKeyList = new HashSet<>();
    private boolean noTouch = false;
    private boolean notificationAnnouncementSpeak = false;
    private boolean notificationAppNameSpeak = false;
    private boolean notificationBarSpeak = true;
    private boolean notificationInAutoReadNoSpeak = false;
    private boolean notificationInCallNoSpeak = false;
    private boolean notificationInInterruptionFilterNoSpeak = false;
    private boolean notificationInMediaAppPlayingNoSpeak = false;
    private boolean notificationInTimerModeNoSpeak = false;
    private boolean notificationInTouchNoSpeak = false;
    private boolean notificationSummary = false;
    private boolean notificationToastSpeak = false;
    private boolean onlyNotification = false;
    private boolean pauseGesture = false;
    private boolean rawSpeak = false;
    private String rightButton = null;
    private boolean screenOffSpeak = false;
    private boolean selectionMode = false;
    private boolean singleTap = false;
    private boolean sound = false;
    private int timerInterval = 0;
    private boolean timerMode = false;
    private int touchFocusUserIntentTimeout = 0;
    private int typingFocusUserIntentTimeout = 0;
    private boolean unknownIndex = false;
    private boolean unknownLabel = false;
    private boolean upTap = false;
    private boolean upTapEnabled = false;
    private boolean usageHints = true;
    private boolean useAccessibilityVolumeFix = false;
    private boolean useAlarm = false;
    private boolean useAutoFocus = false;
    private boolean useAutoViewType = false;
    private boolean useCloudLabel = false;
    private boolean useContentChanged = false;
    private boolean useContentTreeChanged = false;
    private boolean useCustomDictRegex = false;
    private boolean useCustomDictSpeak = false;
    private boolean useCustomNodeName = false;
    private boolean useCustomSpeakClear = false;
    private boolean useCustomSpeakSymbolNumber = false;
    private boolean useCustomSymbolSpeak = false;
    private boolean useDpadKey = false;
    private boolean useEditHint = false;
    private boolean useEffectPro = false;
    private boolean useEmojiSpeak = false;
    private boolean useEmojiSpeakClear = false;
    private boolean useFastMode = false;
    private boolean useFingerprintGesture = false;
    private boolean useFloatMenu = false;
    private boolean useForeground = false;
    private boolean useForegroundPro = false;
    private static final String FOREGROUND_CHANNEL = "accessimind.service";

    /** With either keep-alive switch on, the service runs in the foreground under a notification of its own. */
    private void updateForeground() {
        if (!useForeground && !useForegroundPro) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            return;
        }
        android.app.NotificationChannel channel = new android.app.NotificationChannel(FOREGROUND_CHANNEL,
                getString(R.string.use_foreground_title), android.app.NotificationManager.IMPORTANCE_LOW);
        AmServiceBridge_LockscreenVisibility.setLockscreenVisibility(channel, Notification.VISIBILITY_PUBLIC);
        ((android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        startForeground(1, AmServiceBridge_ChannelId.withChannelId(new Notification.Builder(this), FOREGROUND_CHANNEL)
                .setSmallIcon(R.drawable.icon).setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.use_foreground_title)).setOngoing(true).build());
    }
    private boolean useGameModeNoEdge = false;
    private boolean useGameModeNoSpeak = false;
    private boolean useGestureDetection = false;
    private boolean useHeadSetKey = false;
    private boolean useImageFilter = false;
    private boolean useImageToText = false;
    private boolean useInputMethodDoubleTap = false;
    private boolean useInputMethodGesture = false;
    private boolean useInputMethodNoGesture = false;
    private boolean useInputMethodNoTouch = false;
    private boolean useInputMethodSpeakCandidate = false;
    private boolean useInputMethodSpeakCommit = false;
    private boolean useInputMethodSpeakCommitSpace = false;
    private boolean useInputMethodSpeakKey = false;
    private boolean useInputMethodSpeakPassword = false;
    private boolean useInputMethodSpeakWord = false;
    private boolean useKeepType = false;
    private boolean useLeftRight = true;
    private boolean useListIndex = true;
    private boolean useListItemIndex = false;
    private boolean useListItemIndexRealTime = false;
    private boolean useLongClickVoiceImage = false;
    private boolean useLongClickVoiceInput = false;
    private boolean useLoopMove = false;
    private boolean useLoopMoveSpace = false;
    private boolean useMoreNode = false;
    private boolean useMoveListViewItem = false;
    private boolean useMoveWindow = false;
    private boolean useMultiTouchMode = false;
    private boolean useNavigationGesture = false;
    private boolean useNewTextMoveType = false;
    private boolean useNewWebMove = false;
    private boolean useNoBluetooth = false;
    public static boolean useNode = false;
    private boolean useNodeInfo = false;
    private boolean useOCR = false;
    private String ocrEngine;
    private boolean useOldPrevious = false;
    private boolean usePagerScroll = false;
    private boolean usePinyinSpeak = false;
    private boolean usePowerSave = false;
    private boolean useProgress = false;
    private boolean useProixmitySensor = false;
    private boolean useProximityFalseTouchPrevention = false;
    private boolean useProximityFalseTouchPreventionOnlyLock = false;
    private boolean useRawClick = false;
    private boolean useRingtoneVolume = false;
    private boolean useScreenOffSpeak = false;
    private boolean useScreenOnSpeak = true;
    private boolean useScreenOnSpeakBattery = false;
    private boolean useScreenOnSpeakNotification = false;
    /** How many notifications were recorded when the screen last went off. */
    private int screenOffNotificationCount = Integer.MAX_VALUE;
    private boolean useScrollListContent = false;
    private boolean useScrollListIndex = false;
    private boolean useScrollListKeepPosition = false;
    private boolean useShowDisabledQuickMenu = false;
    private boolean useShowText = false;
    private boolean useSingleTTS = false;
    private boolean useSlowSpeed = false;
    private boolean useSmallFilter = false;
    private boolean useSpeakKey = false;
    private boolean useSpeakQqChanged = false;
    private boolean useSpeakState = false;
    private boolean useSpeakWindowAllChanged = false;
    private boolean useSupperFilter = false;
    private boolean useTextFormatCharNumber = false;
    private boolean useTextFormatCharUpper = false;
    private boolean useTextFormatFirst = false;
    private boolean useTextFormatReadWord = false;
    private boolean useTouchMode = false;
    private boolean useTouchStop = false;
    private boolean useUpLongClick = false;
    private boolean useUpLongQuickMenu = false;
    private boolean useViewMove = true;
    private boolean useViewName = false;
    private boolean useViewTypeMoveMode = false;
    private boolean useVolumeKeyEnabled = false;
    private boolean useVolumeKeyMoveText = false;
    private boolean useWakeLockPro = false;
    private boolean useWebMove = true;
    private boolean useWebViewName = false;
    private boolean useWindowTitleChanged = false;
    private boolean vibrate = false;
    private int vibrateIntensity = 0;
    private boolean voiceHelperMediaMuteMode = true;
    private boolean voiceInputAppendMode = false;
    private boolean autoSpeak = false;
    private boolean charMode = false;
    private boolean quickView = false;
    private boolean supperMode = false;
    private boolean tapMode = false;

    /** Reads the stored switches into the fields below; the screens push later changes through the setters. */
    private void loadSettings() {
        useWebMove = PreferenceStore.getBooleanResource(this, R.string.use_web_type_move, true);
        useEdgeGesture = PreferenceStore.getBooleanResource(this, R.string.use_edge_gesture, false);
        useBottomMenuEdgeGesture = PreferenceStore.getPreferences(this).getBoolean("use_bottom_menu_edge_gesture", false);
        useUpLongQuickMenu = PreferenceStore.getBooleanResource(this, R.string.use_up_long_quick_menu, false);
        useShowDisabledQuickMenu = PreferenceStore.getPreferences(this).getBoolean("use_show_dis_enabled_quick_menu", false);
        setUseFloatMenu(PreferenceStore.getBooleanResource(this, R.string.use_float_menu, false));
        useViewMove = PreferenceStore.getBooleanResource(this, R.string.use_view_type_move, true);
        notificationBarSpeak = PreferenceStore.getBooleanResource(this, R.string.notification_bar_speak, true);
        onlyNotification = PreferenceStore.getBooleanResource(this, R.string.only_notification, false);
        screenOffSpeak = PreferenceStore.getBooleanResource(this, R.string.screen_off_speak, false);
        usageHints = PreferenceStore.getBooleanResource(this, R.string.usage_hints, true);
        useAlarm = PreferenceStore.getBooleanResource(this, R.string.use_alarm, false);
        sound = PreferenceStore.getBooleanResource(this, R.string.use_sound, true);
        vibrate = PreferenceStore.getBooleanResource(this, R.string.use_vibrate, true);
        useLeftRight = PreferenceStore.getBooleanResource(this, R.string.use_left_right, true);
        useListIndex = PreferenceStore.getBooleanResource(this, R.string.use_list_index, true);
        useOCR = PreferenceStore.getBooleanResource(this, R.string.use_ocr, false);
        ocrEngine = PreferenceStore.getStringResource(this, R.string.ocr_engine, "2");
        useMultiTouchMode = PreferenceStore.getBooleanResource(this, R.string.use_multi_touch_mode, false);
        useScreenOnSpeak = PreferenceStore.getBooleanResource(this, R.string.use_screen_on_speak, true);
        useScreenOnSpeakBattery = PreferenceStore.getBooleanResource(this, R.string.use_screen_on_speak_battery, false);
        useSpeakQqChanged = PreferenceStore.getBooleanResource(this, R.string.use_speak_qq_changed, false);
        useViewTypeMoveMode = PreferenceStore.getBooleanResource(this, R.string.use_view_type_move_mode, false);
        useGestureDetection = PreferenceStore.getBooleanResource(this, R.string.use_gesture_detection, false);
        ttsSpeed = Integer.parseInt(PreferenceStore.getStringResource(this, R.string.tts_speed, "50"));
        SharedPreferences settings = PreferenceStore.getPreferences(this);
        useVolumeKeyEnabled = settings.getBoolean("use_key_shortcut", false);
        useHeadSetKey = settings.getBoolean("use_headset_key", false);
        useDpadKey = settings.getBoolean("use_dpad_key", false);
        useVolumeKeyMoveText = settings.getBoolean("use_volume_key_move_text", false);
        useSpeakKey = settings.getBoolean("use_speak_key", false);
        useRawClick = settings.getBoolean("use_raw_click", false);
        doubleFling = settings.getBoolean("use_double_fling", false);
        singleTap = settings.getBoolean("use_single_tap", false);
        upTapEnabled = settings.getBoolean("use_up_tap", false);
        useUpLongClick = settings.getBoolean("use_up_long_click", false);
        useNode = settings.getBoolean("use_node", false);
        useNodeInfo = settings.getBoolean("use_node_info", false);
        useNewTextMoveType = settings.getBoolean("use_new_text_move_type", false);
        useOldPrevious = settings.getBoolean("use_old_previous", false);
        usePagerScroll = settings.getBoolean("use_pager_scroll", false);
        useMoveWindow = settings.getBoolean("use_move_window", false);
        useNavigationGesture = settings.getBoolean("use_navigation_gesture", false);
        useMoveListViewItem = settings.getBoolean("use_move_list_view_item", false);
        useNewWebMove = settings.getBoolean("use_new_web_type", false);
        useKeepType = settings.getBoolean("use_keep_type_move", false);
        useMoreNode = settings.getBoolean("use_more_node", false);
        useLoopMove = settings.getBoolean("use_loop_move", false);
        useLoopMoveSpace = settings.getBoolean("use_loop_move_space", false);
        useInputMethodGesture = settings.getBoolean("use_input_method_gesture", false);
        useFastMode = settings.getBoolean("use_fast_node", false);
        useAutoViewType = settings.getBoolean("use_auto_view_type", false);
        useGameModeNoSpeak = settings.getBoolean("use_game_mode_no_speak", false);
        useContentChanged = settings.getBoolean("use_content_changed", false);
        useContentTreeChanged = settings.getBoolean("use_content_tree_changed", false);
        useCustomDictRegex = settings.getBoolean("use_custom_dict_regex", false);
        useCustomDictSpeak = settings.getBoolean("use_custom_dict_speak", false);
        useCustomNodeName = settings.getBoolean("use_custom_node_name", false);
        useEditHint = settings.getBoolean("use_edit_hint", false);
        useListItemIndex = settings.getBoolean("use_list_item_index", false);
        useListItemIndexRealTime = settings.getBoolean("use_list_item_index_real_time", false);
        useProgress = settings.getBoolean("use_progress", false);
        useScrollListContent = settings.getBoolean("use_scroll_list_content", false);
        useScrollListIndex = settings.getBoolean("use_scroll_list_index", false);
        useScrollListKeepPosition = settings.getBoolean("use_scroll_list_keep_position", false);
        useSmallFilter = settings.getBoolean("use_small_filter", false);
        useSupperFilter = settings.getBoolean("use_supper_filter", false);
        useSpeakState = settings.getBoolean("use_speak_state", false);
        useViewName = settings.getBoolean("use_view_name", false);
        useWebViewName = settings.getBoolean("use_web_view_name", false);
        useSpeakWindowAllChanged = settings.getBoolean("use_speak_changed_window", false);
        useWindowTitleChanged = settings.getBoolean("use_window_title_changed", false);
        // The voice screen's emoji reading mode, once picked, sets both: "1" speaks emoji, "2" clears them.
        String emojiMode = settings.getString("use_emoji_speak_mode", null);
        useEmojiSpeak = emojiMode == null ? settings.getBoolean("use_emoji_speak", false) : emojiMode.equals("1");
        useEmojiSpeakClear = emojiMode == null ? settings.getBoolean("use_emoji_speak_clear", false) : emojiMode.equals("2");
        useInputMethodDoubleTap = settings.getBoolean("use_input_method_double_tap", false);
        useInputMethodNoGesture = settings.getBoolean("use_input_method_no_gesture", false);
        useInputMethodNoTouch = settings.getBoolean("use_input_method_no_touch", false);
        useInputMethodSpeakCandidate = settings.getBoolean("use_input_method_speak_candidate", false);
        useInputMethodSpeakCommit = settings.getBoolean("use_input_method_speak_commit", false);
        useInputMethodSpeakCommitSpace = settings.getBoolean("use_input_method_speak_commit_space", false);
        useInputMethodSpeakKey = settings.getBoolean("use_input_method_speak_key", false);
        useInputMethodSpeakPassword = settings.getBoolean("use_input_method_speak_password", false);
        useInputMethodSpeakWord = settings.getBoolean("use_input_method_speak_word", false);
        useProximityFalseTouchPrevention = settings.getBoolean("use_proximity_false_touch_prevention", false);
        useProximityFalseTouchPreventionOnlyLock = settings.getBoolean("use_proximity_false_touch_prevention_only_lock", false);
        com.ixlezo.accessimind.util.WindowAndPageAnnouncementHelper.setWindowTitleChangedEnabled(useWindowTitleChanged);
        if (settings.getBoolean("use_fingerprint_gesture", false)) setUseFingerprintGesture(true);
        doubleFlingTime = Integer.parseInt(settings.getString("double_fling_time", "500"));
        // The speech, feedback, notification, gesture and timer screens' values, under the keys they store them;
        // the main and secondary speech screens share the audio focus, proximity and touch stop keys.
        setUseAccessibilityVolume(PreferenceStore.getBooleanResource(this, R.string.use_accessibility_volume, false));
        setAsyncUseAccessibilityVolume(PreferenceStore.getBooleanResource(this, R.string.accessibility_volume, false));
        setUseWakeLock(PreferenceStore.getBooleanResource(this, R.string.use_wake_lock, true));
        audioFocus = asyncAudioFocus = settings.getBoolean("audio_focus", false);
        com.ixlezo.accessimindsdk.tts.utterance.UtteranceAudioEffects.setPreset(Integer.parseInt(PreferenceStore.getStringResource(this, R.string.audio_effect, "0")));
        useProixmitySensor = asyncUseProixmitySensor = PreferenceStore.getBooleanResource(this, R.string.use_proixmity_sensor, false);
        useTouchStop = asyncUseTouchStop = PreferenceStore.getBooleanResource(this, R.string.use_touch_stop, false);
        useRingtoneVolume = settings.getBoolean("use_ringtone_volume", false);
        useSingleTTS = PreferenceStore.getBooleanResource(this, R.string.use_single_tts, false);
        useSlowSpeed = PreferenceStore.getBooleanResource(this, R.string.use_slow_speed, false);
        useTextFormatCharNumber = settings.getBoolean("use_text_format_char_number", false);
        useTextFormatCharUpper = settings.getBoolean("use_text_format_char_upper", false);
        useTextFormatFirst = settings.getBoolean("use_text_format_first", false);
        useTextFormatReadWord = PreferenceStore.getBooleanResource(this, R.string.use_text_format_read_word, false);
        useEffectPro = PreferenceStore.getBooleanResource(this, R.string.use_effect_pro, false);
        vibrateIntensity = Integer.parseInt(PreferenceStore.getStringResource(this, R.string.vibrate_intensity, "0"));
        notificationToastSpeak = PreferenceStore.getBooleanResource(this, R.string.notification_toast_speak, false);
        notificationAppNameSpeak = PreferenceStore.getBooleanResource(this, R.string.notification_app_name_speak, false);
        notificationInAutoReadNoSpeak = PreferenceStore.getBooleanResource(this, R.string.notification_in_auto_read_no_speak, false);
        notificationInCallNoSpeak = PreferenceStore.getBooleanResource(this, R.string.notification_in_call_no_speak, false);
        notificationInInterruptionFilterNoSpeak = PreferenceStore.getBooleanResource(this, R.string.notification_in_interruption_filter_no_speak, false);
        notificationInMediaAppPlayingNoSpeak = PreferenceStore.getBooleanResource(this, R.string.notification_in_media_playing_no_speak, false);
        notificationInTimerModeNoSpeak = PreferenceStore.getBooleanResource(this, R.string.notification_in_timer_mode_no_speak, false);
        notificationInTouchNoSpeak = PreferenceStore.getBooleanResource(this, R.string.notification_in_touch_no_speak, false);
        charModeGesture = settings.getBoolean("char_mode_gesture", false);
        menuUpTap = settings.getBoolean("menu_up_tap", false);
        navigationGestureWidth = Integer.parseInt(settings.getString("navigation_gesture_width", "0"));
        leftButton = PreferenceStore.getStringResource(this, R.string.left_button, getString(R.string.left_button_default_value));
        rightButton = PreferenceStore.getStringResource(this, R.string.right_button, getString(R.string.right_button_default_value));
        gameModeList = settings.getStringSet(getString(R.string.game_mode), new HashSet<String>());
        noKeyList = settings.getStringSet(getString(R.string.app_no_key_shortcut), new HashSet<String>());
        autoSpeakApps = settings.getStringSet(getString(R.string.auto_speak_apps), new HashSet<String>());
        voiceInputAppendMode = PreferenceStore.getBooleanResource(this, R.string.voice_input_append_mode, false);
        alarmStartHour = Integer.parseInt(PreferenceStore.getStringResource(this, R.string.alarm_start_hour, "8"));
        alarmEndHour = Integer.parseInt(PreferenceStore.getStringResource(this, R.string.alarm_end_hour, "23"));
        alarmInterval = Integer.parseInt(PreferenceStore.getStringResource(this, R.string.alarm_interval, "15"));
        alarmHours = settings.getStringSet(getString(R.string.alarm_hours), new HashSet<String>());
        timerInterval = Integer.parseInt(PreferenceStore.getStringResource(this, R.string.timer_interval, "10"));
        notificationAnnouncementSpeak = PreferenceStore.getBooleanResource(this, R.string.notification_announcement_speak, false);
        notificationSummary = PreferenceStore.getBooleanResource(this, R.string.notification_summary, false);
        useScreenOffSpeak = settings.getBoolean("use_screen_off_speak", false);
        useScreenOnSpeakNotification = PreferenceStore.getBooleanResource(this, R.string.use_screen_on_speak_notification, false);
        usePowerSave = settings.getBoolean("use_power_save", false);
        useForeground = settings.getBoolean("use_foreground", false);
        useForegroundPro = settings.getBoolean("use_foreground_pro", false);
        asyncUseWakeLock = PreferenceStore.getBooleanResource(this, R.string.use_wake_lock, true);
        useWakeLockPro = PreferenceStore.getBooleanResource(this, R.string.use_wake_lock_pro, false);
        updateForeground();
        useImageFilter = PreferenceStore.getBooleanResource(this, R.string.use_image_filter, false);
        useAutoFocus = PreferenceStore.getBooleanResource(this, R.string.auto_focus, false);
        usePinyinSpeak = settings.getBoolean("use_pinyin_speak", false);
        useCustomSpeakClear = settings.getBoolean("use_custom_speak_clear", false);
        useCustomSpeakSymbolNumber = settings.getBoolean("use_custom_speak_symbol_number", false);
        useCustomSymbolSpeak = settings.getBoolean("use_custom_symbol_speak", false);
        useNoBluetooth = settings.getBoolean("use_no_bluetooth", false);
        setUseAccessibilityVolumeFix(settings.getBoolean("use_accessibility_volume_fix", false));
        voiceHelperMediaMuteMode = settings.getBoolean("voice_helper_media_mute_mode", true);
        useLongClickVoiceImage = settings.getBoolean("use_long_click_voice_image", false);
        useLongClickVoiceInput = settings.getBoolean("use_long_click_voice_input", false);
        soundVolume = Float.parseFloat(PreferenceStore.getStringResource(this, R.string.sound_volume, "60")) / 100f;
        keepFocusPosition = settings.getBoolean("keep_focus_position", false);
        unknownIndex = settings.getBoolean("unknown_index", false);
        unknownLabel = settings.getBoolean("unknown_lable", false);
        useCloudLabel = PreferenceStore.getBooleanResource(this, R.string.use_cloud_label, false);
        useImageToText = PreferenceStore.getBooleanResource(this, R.string.use_image_to_text, false);
        useShowText = settings.getBoolean("use_show_text", false);
        upTap = upTapEnabled;
        naviUpTap = settings.getBoolean("navigation_up_tap", false);
        longClickTime = Integer.parseInt(settings.getString("long_click", "0"));
        useGameModeNoEdge = settings.getBoolean("use_game_mode_no_edge", false);
        setUseTouchMode(settings.getBoolean("use_touch_mode", true));
        setUseMultiTouchMode(useMultiTouchMode);
    }

    public void setAlarmEndHour(int value) { alarmEndHour = value; }
    public void setAlarmHours(Set<String> value) { alarmHours = value; }
    public void setAlarmInterval(int value) { alarmInterval = value; }
    public void setAlarmStartHour(int value) { alarmStartHour = value; }
    public void setAsyncAudioFocus(boolean value) { asyncAudioFocus = value; }
    public void setAsyncUseProixmitySensor(boolean value) { asyncUseProixmitySensor = value; }
    public void setAsyncUseTouchStop(boolean value) { asyncUseTouchStop = value; }
    public void setAsyncUseWakeLock(boolean value) { asyncUseWakeLock = value; if (tts != null) tts.setSecondaryUseWakeLock(value, useWakeLockPro); }
    public void setAudioFocus(boolean value) { audioFocus = value; }
    public void setAutoNext(boolean value) { autoNext = value; }
    public void setAutoPrevious(boolean value) { autoPrevious = value; }
    public void setAutoRead(boolean value) { autoRead = value; }
    public void setAutoSpeakApps(Set<String> value) { autoSpeakApps = value; }
    public void setAutoSpeech(boolean value) { autoSpeech = value; }
    public void setAutoSpeechEnabled(boolean value) { autoSpeechEnabled = value; }
    public void setAutoTrans(boolean value) { autoTrans = value; }
    public void setCallGestureRecognition(boolean value) { callGestureRecognition = value; }
    public void setCharModeGesture(boolean value) { charModeGesture = value; }
    public void setClearNode(boolean value) { clearNode = value; }
    /** The screen curtain: the dim overlay follows the setting. */
    public void setDimmedEnabled(boolean value) {
        dimmedEnabled = value;
        if (dimOverlay == null) dimOverlay = new ScreenDimOverlay(this);
        dimOverlay.setEnabled(value);
    }
    public void setDoubleFling(boolean value) { doubleFling = value; }
    public void setDoubleFlingTime(int value) { doubleFlingTime = value; }
    public void setDoubleTapUserIntentTimeout(int value) { doubleTapUserIntentTimeout = value; if (touchMonitor != null) touchMonitor.updateTimeout(value); }
    public void setEdgeGesture(boolean value) { edgeGesture = value; }
    public void setFalseTouchPrevention(boolean value) { falseTouchPrevention = value; }
    public void setGameModeList(Set<String> value) { gameModeList = value; }
    public void setInEdgeGesture(boolean value) { inEdgeGesture = value; }
    public void setKeepFocusPosition(boolean value) { keepFocusPosition = value; }
    public void setLeftButton(String value) { leftButton = value; }
    public void setLongClickTime(int value) { longClickTime = value; }
    public void setMenuUpTap(boolean value) { menuUpTap = value; }
    public void setNaviUpTap(boolean value) { naviUpTap = value; }
    public void setNavigationGestureWidth(int value) { navigationGestureWidth = value; }
    public void setNoKeyList(Set<String> value) { noKeyList = value; }
    public void setNoTouch(boolean value) { noTouch = value; }
    public void setNotificationAnnouncementSpeak(boolean value) { notificationAnnouncementSpeak = value; }
    public void setNotificationAppNameSpeak(boolean value) { notificationAppNameSpeak = value; }
    public void setNotificationBarSpeak(boolean value) { notificationBarSpeak = value; }
    public void setNotificationInAutoReadNoSpeak(boolean value) { notificationInAutoReadNoSpeak = value; }
    public void setNotificationInCallNoSpeak(boolean value) { notificationInCallNoSpeak = value; }
    public void setNotificationInInterruptionFilterNoSpeak(boolean value) { notificationInInterruptionFilterNoSpeak = value; }
    public void setNotificationInMediaAppPlayingNoSpeak(boolean value) { notificationInMediaAppPlayingNoSpeak = value; }
    public void setNotificationInTimerModeNoSpeak(boolean value) { notificationInTimerModeNoSpeak = value; }
    public void setNotificationInTouchNoSpeak(boolean value) { notificationInTouchNoSpeak = value; }
    public void setNotificationSummary(boolean value) { notificationSummary = value; }
    public void setNotificationToastSpeak(boolean value) { notificationToastSpeak = value; }
    public void setOnlyNotification(boolean value) { onlyNotification = value; }
    public void setPauseGesture(boolean value) { pauseGesture = value; }
    public void setRawSpeak(boolean value) { rawSpeak = value; }
    public void setRightButton(String value) { rightButton = value; }
    public void setScreenOffSpeak(boolean value) { screenOffSpeak = value; }
    public void setSelectionMode(boolean value) { selectionMode = value; if (textMove != null) textMove.setExtendSelection(value); }
    public void setSingleTap(boolean value) { singleTap = value; }
    public void setSound(boolean value) { sound = value; }
    public void setTimerInterval(int value) { timerInterval = value; }
    public void setTimerMode(boolean value) { timerMode = value; }
    public void setTouchFocusUserIntentTimeout(int value) { touchFocusUserIntentTimeout = value; if (touchMonitor != null) touchMonitor.setNonImeTimeout(value); }
    public void setTypingFocusUserIntentTimeout(int value) { typingFocusUserIntentTimeout = value; if (touchMonitor != null) touchMonitor.setImeTimeout(value); }
    public void setUnknownIndex(boolean value) { unknownIndex = value; }
    public void setUnknownLabel(boolean value) { unknownLabel = value; }
    public void setUpTap(boolean value) { upTap = value; }
    public void setUpTapEnabled(boolean value) { upTapEnabled = value; upTap = value; }
    public void setUsageHints(boolean value) { usageHints = value; }
    /** With the fix, the accessibility stream keeps its own volume instead of following the media volume. */
    public void setUseAccessibilityVolumeFix(boolean value) {
        useAccessibilityVolumeFix = value;
        android.accessibilityservice.AccessibilityServiceInfo info = getServiceInfo();
        if (info == null) return;
        if (value) info.flags |= android.accessibilityservice.AccessibilityServiceInfo.FLAG_ENABLE_ACCESSIBILITY_VOLUME;
        else info.flags &= ~android.accessibilityservice.AccessibilityServiceInfo.FLAG_ENABLE_ACCESSIBILITY_VOLUME;
        setServiceInfo(info);
    }
    public void setUseAlarm(boolean value) { useAlarm = value; ClockService.setClockServiceEnabled(this, value); }
    public void setUseAutoFocus(boolean value) { useAutoFocus = value; }
    public void setUseAutoViewType(boolean value) { useAutoViewType = value; }
    public void setUseCloudLabel(boolean value) { useCloudLabel = value; }
    public void setUseContentChanged(boolean value) { useContentChanged = value; }
    public void setUseContentTreeChanged(boolean value) { useContentTreeChanged = value; }
    public void setUseCustomDictRegex(boolean value) { useCustomDictRegex = value; }
    public void setUseCustomDictSpeak(boolean value) { useCustomDictSpeak = value; }
    public void setUseCustomNodeName(boolean value) { useCustomNodeName = value; }
    public void setUseCustomSpeakClear(boolean value) { useCustomSpeakClear = value; }
    public void setUseCustomSpeakSymbolNumber(boolean value) { useCustomSpeakSymbolNumber = value; }
    public void setUseCustomSymbolSpeak(boolean value) { useCustomSymbolSpeak = value; }
    public void setUseDpadKey(boolean value) { useDpadKey = value; }
    public void setUseEditHint(boolean value) { useEditHint = value; }
    public void setUseEffectPro(boolean value) { useEffectPro = value; }
    public void setUseEmojiSpeak(boolean value) { useEmojiSpeak = value; }
    public void setUseEmojiSpeakClear(boolean value) { useEmojiSpeakClear = value; }
    public void setUseFastMode(boolean value) { useFastMode = value; }
    /** Fingerprint swipes act as the one-finger swipes of the gesture package. */
    public void setUseFingerprintGesture(boolean value) {
        useFingerprintGesture = value;
        android.accessibilityservice.FingerprintGestureController controller = getFingerprintGestureController();
        if (controller == null) return;
        if (value && fingerprintCallback == null) {
            fingerprintCallback = new android.accessibilityservice.FingerprintGestureController.FingerprintGestureCallback() {
                @Override
                public void onGestureDetected(int gesture) {
                    switch (gesture) {
                        case android.accessibilityservice.FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_UP: onGesture(GESTURE_SWIPE_UP); break;
                        case android.accessibilityservice.FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_DOWN: onGesture(GESTURE_SWIPE_DOWN); break;
                        case android.accessibilityservice.FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_LEFT: onGesture(GESTURE_SWIPE_LEFT); break;
                        case android.accessibilityservice.FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_RIGHT: onGesture(GESTURE_SWIPE_RIGHT); break;
                        default: break;
                    }
                }
            };
            AmServiceBridge_RegisterFingerprintGesture.registerFingerprintCallback(controller, fingerprintCallback, handler);
        } else if (!value && fingerprintCallback != null) {
            AmServiceBridge_UnregisterFingerprintGesture.unregisterFingerprintCallback(controller, fingerprintCallback);
            fingerprintCallback = null;
        }
    }
    public void setUseFloatMenu(boolean value) {
        useFloatMenu = value;
        if (value && floatMenu == null) floatMenu = new com.ixlezo.accessimindsdk.core.node.FloatMenu(this);
        if (value) floatMenu.show();
        else if (floatMenu != null) floatMenu.hide();
    }
    private com.ixlezo.accessimindsdk.core.node.FloatMenu floatMenu;
    public void setUseForeground(boolean value) { useForeground = value; updateForeground(); }
    public void setUseForegroundPro(boolean value) { useForegroundPro = value; updateForeground(); }
    public void setUseGameModeNoEdge(boolean value) { useGameModeNoEdge = value; }
    public void setUseGameModeNoSpeak(boolean value) { useGameModeNoSpeak = value; }
    public void setUseGestureDetection(boolean value) { useGestureDetection = value; updateTouchMonitor(); }
    public void setUseHeadSetKey(boolean value) { useHeadSetKey = value; }
    public void setUseImageFilter(boolean value) { useImageFilter = value; }
    public boolean isUseImageFilter() { return useImageFilter; }
    public void setUseImageToText(boolean value) { useImageToText = value; }
    public void setUseInputMethodDoubleTap(boolean value) { useInputMethodDoubleTap = value; }
    public void setUseInputMethodGesture(boolean value) { useInputMethodGesture = value; }
    public void setUseInputMethodNoGesture(boolean value) { useInputMethodNoGesture = value; }
    public void setUseInputMethodNoTouch(boolean value) { useInputMethodNoTouch = value; }
    public void setUseInputMethodSpeakCandidate(boolean value) { useInputMethodSpeakCandidate = value; }
    public void setUseInputMethodSpeakCommit(boolean value) { useInputMethodSpeakCommit = value; }
    public void setUseInputMethodSpeakCommitSpace(boolean value) { useInputMethodSpeakCommitSpace = value; }
    public void setUseInputMethodSpeakKey(boolean value) { useInputMethodSpeakKey = value; }
    public void setUseInputMethodSpeakPassword(boolean value) { useInputMethodSpeakPassword = value; }
    public void setUseInputMethodSpeakWord(boolean value) { useInputMethodSpeakWord = value; }
    public void setUseKeepType(boolean value) { useKeepType = value; }
    public boolean isUseKeepType() { return useKeepType; }
    public void setUseLeftRight(boolean value) { useLeftRight = value; }
    public void setUseListIndex(boolean value) { useListIndex = value; }
    public void setUseListItemIndex(boolean value) { useListItemIndex = value; }
    public void setUseListItemIndexRealTime(boolean value) { useListItemIndexRealTime = value; }
    public void setUseLongClickVoiceImage(boolean value) { useLongClickVoiceImage = value; }
    public void setUseLongClickVoiceInput(boolean value) { useLongClickVoiceInput = value; }
    public void setUseLoopMove(boolean value) { useLoopMove = value; }
    public void setUseLoopMoveSpace(boolean value) { useLoopMoveSpace = value; }
    public void setUseMoreNode(boolean value) { useMoreNode = value; }
    public void setUseMoveListViewItem(boolean value) { useMoveListViewItem = value; }
    public void setUseMoveWindow(boolean value) { useMoveWindow = value; }
    /** Multi-finger touch mode asks the platform for its two- and three-finger gestures. */
    public void setUseMultiTouchMode(boolean value) { useMultiTouchMode = value; setServiceFlag(android.accessibilityservice.AccessibilityServiceInfo.FLAG_REQUEST_MULTI_FINGER_GESTURES, value); }
    public void setUseNavigationGesture(boolean value) { useNavigationGesture = value; }
    public void setUseNewTextMoveType(boolean value) { useNewTextMoveType = value; }
    public void setUseNewWebMove(boolean value) { useNewWebMove = value; }
    public void setUseNoBluetooth(boolean value) { useNoBluetooth = value; }
    public boolean isUseNoBluetooth() { return useNoBluetooth; }
    public void setUseNode(boolean value) { useNode = value; }
    public void setUseNodeInfo(boolean value) { useNodeInfo = value; }
    public void setUseOCR(boolean value) { useOCR = value; }
    public void setUseOldPrevious(boolean value) { useOldPrevious = value; }
    public void setUsePagerScroll(boolean value) { usePagerScroll = value; }
    public boolean isUsePagerScroll() { return usePagerScroll; }
    public void setUsePinyinSpeak(boolean value) { usePinyinSpeak = value; }
    public boolean isUsePinyinSpeak() { return usePinyinSpeak; }
    public void setUsePowerSave(boolean value) { usePowerSave = value; }
    public void setUseProgress(boolean value) { useProgress = value; }
    public void setUseProixmitySensor(boolean value) { useProixmitySensor = value; }
    public void setUseProximityFalseTouchPrevention(boolean value) { useProximityFalseTouchPrevention = value; }
    public void setUseProximityFalseTouchPreventionOnlyLock(boolean value) { useProximityFalseTouchPreventionOnlyLock = value; }
    public void setUseRawClick(boolean value) { useRawClick = value; }
    public void setUseRingtoneVolume(boolean value) { useRingtoneVolume = value; }
    public void setUseScreenOffSpeak(boolean value) { useScreenOffSpeak = value; }
    public void setUseScreenOnSpeak(boolean value) { useScreenOnSpeak = value; }
    public void setUseScreenOnSpeakBattery(boolean value) { useScreenOnSpeakBattery = value; }
    public void setUseScreenOnSpeakNotification(boolean value) { useScreenOnSpeakNotification = value; }
    public void setUseScrollListContent(boolean value) { useScrollListContent = value; }
    public void setUseScrollListIndex(boolean value) { useScrollListIndex = value; }
    public void setUseScrollListKeepPosition(boolean value) { useScrollListKeepPosition = value; }
    public boolean isUseScrollListKeepPosition() { return useScrollListKeepPosition; }
    public void setUseShowDisabledQuickMenu(boolean value) { useShowDisabledQuickMenu = value; }
    public void setUseShowText(boolean value) { useShowText = value; }
    public void setUseSingleTTS(boolean value) { useSingleTTS = value; }
    public void setUseSlowSpeed(boolean value) { useSlowSpeed = value; }
    public void setUseSmallFilter(boolean value) { useSmallFilter = value; }
    public boolean isUseSmallFilter() { return useSmallFilter; }
    public void setUseSpeakKey(boolean value) { useSpeakKey = value; }
    public void setUseSpeakQqChanged(boolean value) { useSpeakQqChanged = value; }
    public void setUseSpeakState(boolean value) { useSpeakState = value; }
    public void setUseSpeakWindowAllChanged(boolean value) { useSpeakWindowAllChanged = value; }
    public void setUseSupperFilter(boolean value) { useSupperFilter = value; }
    public boolean isUseSupperFilter() { return useSupperFilter; }
    public void setUseTextFormatCharNumber(boolean value) { useTextFormatCharNumber = value; }
    public void setUseTextFormatCharUpper(boolean value) { useTextFormatCharUpper = value; }
    public void setUseTextFormatFirst(boolean value) { useTextFormatFirst = value; }
    public void setUseTextFormatReadWord(boolean value) { useTextFormatReadWord = value; }
    public void setUseTouchMode(boolean value) { useTouchMode = value; setTouchMode(value); }
    public void setUseTouchStop(boolean value) { useTouchStop = value; }
    public void setUseUpLongClick(boolean value) { useUpLongClick = value; }
    public void setUseUpLongQuickMenu(boolean value) { useUpLongQuickMenu = value; }
    public void setUseViewMove(boolean value) { useViewMove = value; }
    public void setUseViewName(boolean value) { useViewName = value; }
    public void setUseViewTypeMoveMode(boolean value) { useViewTypeMoveMode = value; }
    public void setUseVolumeKeyEnabled(boolean value) { useVolumeKeyEnabled = value; }
    public void setUseVolumeKeyMoveText(boolean value) { useVolumeKeyMoveText = value; }
    public void setUseWakeLockPro(boolean value) {
        useWakeLockPro = value;
        if (wakeLock != null && wakeLock.isHeld()) applyWakeLock(true);
        if (tts != null) tts.setSecondaryUseWakeLock(asyncUseWakeLock, value);
    }
    public void setUseWebMove(boolean value) { useWebMove = value; }
    public void setUseWebViewName(boolean value) { useWebViewName = value; }
    public void setUseWindowTitleChanged(boolean value) { useWindowTitleChanged = value; com.ixlezo.accessimind.util.WindowAndPageAnnouncementHelper.setWindowTitleChangedEnabled(value); }
    public void setVibrate(boolean value) { vibrate = value; }
    public void setVibrateIntensity(int value) { vibrateIntensity = value; }
    public void setVoiceHelperMediaMuteMode(boolean value) { voiceHelperMediaMuteMode = value; }
    public boolean isVoiceHelperMediaMuteMode() { return voiceHelperMediaMuteMode; }
    public void setVoiceInputAppendMode(boolean value) { voiceInputAppendMode = value; }
    public int getNavigationGestureWidth() { return navigationGestureWidth; }
    public boolean isAsyncUseProixmitySensor() { return asyncUseProixmitySensor; }
    public boolean isAutoNext() { return autoNext; }
    public boolean isAutoPrevious() { return autoPrevious; }
    public boolean isAutoRead() { return autoRead; }
    public boolean isAutoSpeak() { return autoSpeak; }
    public boolean isAutoSpeech() { return autoSpeech; }
    public boolean isAutoSpeechEnabled() { return autoSpeechEnabled; }
    public boolean isAutoTrans() { return autoTrans; }
    public boolean isCharMode() { return charMode; }
    public boolean isDimmed() { return dimmedEnabled; }
    /** Editing text: the focus is on an edit field and the keyboard is shown. */
    public boolean isEditMode() { return isEditView(getFocusView()) && isShowInputWindow(); }
    public boolean isMenuUpTap() { return menuUpTap; }
    public boolean isPauseGesture() { return pauseGesture; }
    public boolean isQuickView() { return quickView; }
    public boolean isSelectionMode() { return selectionMode; }
    public boolean isSupperMode() { return supperMode; }
    public boolean isTapMode() { return tapMode; }
    public boolean isUpTap() { return upTap; }
    public boolean isUpTapEnabled() { return upTapEnabled; }
    public boolean isUseAlarm() { return useAlarm; }
    public boolean isUseEffectPro() { return useEffectPro; }
    public boolean isUseFloatMenu() { return useFloatMenu; }
    public boolean isUseMoreNode() { return useMoreNode; }
    public boolean isUseNavigationGesture() { return useNavigationGesture; }
    public boolean isUseNode() { return useNode; }
    public boolean isUseProixmitySensor() { return useProixmitySensor; }
    public boolean isUseProximityFalseTouchPrevention() { return useProximityFalseTouchPrevention && (!useProximityFalseTouchPreventionOnlyLock || isLock()); }
    public boolean isUseShowDisabledQuickMenu() { return useShowDisabledQuickMenu; }
    public boolean isUseSingleTTS() { return useSingleTTS; }
    public boolean isUseSlowSpeed() { return useSlowSpeed; }
    public boolean isUseTextFormatCharUpper() { return useTextFormatCharUpper; }
    public boolean isUseTextFormatFirst() { return useTextFormatFirst; }
    public boolean isUseTextFormatReadWord() { return useTextFormatReadWord; }
    public boolean isUseUseTextFormatCharNumber() { return useTextFormatCharNumber; }
    public boolean isUseViewTypeMoveMode() { return useViewTypeMoveMode; }
    public boolean isUseVolumeKeyEnabled() { return useVolumeKeyEnabled; }
    public boolean isUseWebMove() { return useWebMove; }
    public boolean isVoiceInputAppendMode() { return voiceInputAppendMode; }
}
