/*
 * The reader session of one accessibility service, built by ReaderLifecycleListener when the
 * service connects (through ExtractorFunction kind 14) and closed when it disconnects. It holds
 * the parts the lifecycle callbacks drive: the reading-control navigator, the menu controller,
 * the read-more clicker, the feature gate with the continuous reader, the announcement queue and
 * the braille toggle, plus the event statistics. Work runs on the main thread only; every entry
 * point refuses once closed is set.
 */
package com.ixlezo.accessimindsdk.host;

import android.app.KeyguardManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.function.IntConsumer;

import unnamed.AiRecognitionController;
import unnamed.AiService;
import unnamed.AnnouncementQueue;
import unnamed.BrailleToggleController;
import unnamed.ContinuousReader;
import unnamed.EventHolder;
import unnamed.FeatureGate;
import unnamed.ReadMoreClicker;
import unnamed.ReadingControlNavigator;
import unnamed.SelectorOption;
import unnamed.SpeechQueue;

public class ReaderContext extends AbstractReaderHost implements EventHolder {
    private final Function<ReaderContext, FeatureGate> featureGateFactory;

    /** Set once by close; the lifecycle callbacks ignore a closed context. */
    public volatile boolean closed;
    /** Set while the keyguard is locked or speech is paused; menus and actions wait meanwhile. */
    public volatile boolean suspended;
    public volatile boolean eventStatsEnabled = true;
    public volatile String lastPackageName = "";
    public final AtomicLong windowEventCount = new AtomicLong();
    public final AtomicLong unknownPackageEventCount = new AtomicLong();
    public final ConcurrentHashMap<String, AtomicLong> packageEventCounts = new ConcurrentHashMap<>();
    public final CopyOnWriteArrayList<IntConsumer> eventTypeListeners = new CopyOnWriteArrayList<>();

    public MenuController controller;
    /** The reading-control navigator; browser and navigator name the same object. */
    public ReadingControlNavigator browser;
    public ReadingControlNavigator navigator;
    /** Clicks "read more" links; nodeTracker names the same object. */
    public ReadMoreClicker readMoreClicker;
    public ReadMoreClicker nodeTracker;
    /** The feature gate with the continuous reader; reader names the same object. */
    public FeatureGate featureGate;
    public FeatureGate reader;
    public AnnouncementQueue announcements;
    public BrailleToggleController brailleToggle;
    /** The add-on reader actions, registered with ReaderActionRegistry while the session runs. */
    public unnamed.ReaderActionDispatcher addonActions;
    public AiRecognitionController scheduler;
    public AiService speechCallback;
    public ReaderSpeechScheduler activeScheduler;
    /** The sleep timer and countdown of the timer settings; runs from start to close. */
    public unnamed.SleepAndCountdownTimer sleepTimer;
    /** The dictation and recognition queue of the session (the host's speech queue is getSpeechQueue). */
    public SpeechQueue speechQueue;
    /** Keyguard and TTS state read by refreshState; null until the first refresh. */
    public Boolean readerState;

    public ReaderContext(AccessiMindAccessibilityService service, Function<ReaderContext, FeatureGate> featureGateFactory) {
        super(service);
        this.featureGateFactory = featureGateFactory;
    }

    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ReaderContext used off the main thread");
        }
    }

    /** Builds the session parts and registers this context as the host. */
    public void start() {
        assertMainThread();
        readMoreClicker = nodeTracker = new ReadMoreClicker(this);
        brailleToggle = new BrailleToggleController(this);
        scheduler = new AiRecognitionController(this);
        controller = new MenuController(this, new ReaderActionListSupplier(this, null, scheduler),
                () -> unnamed.PluginAutomationManager.instance.buildMenuItems());
        browser = navigator = new ReadingControlNavigator(this, controller);
        featureGate = reader = featureGateFactory.apply(this);
        addonActions = new unnamed.ReaderActionDispatcher(this, brailleToggle, featureGate);
        ReaderActionRegistry.setExtras(addonActions);
        activeScheduler = new ReaderSpeechScheduler(this);
        speechQueue = new SpeechQueue(service, new Handler(Looper.getMainLooper()), this::isSpeaking);
        HOST = this;
        if (unnamed.SharedInstanceHolder.sharedInstance != null) unnamed.SharedInstanceHolder.sharedInstance.updateHost(this, true);
        EventHolder.update(this);
        refreshState();
        sleepTimer = new unnamed.SleepAndCountdownTimer(this, new unnamed.TaggedHolder(this, service), new Handler(Looper.getMainLooper()));
        sleepTimer.running = true;
        sleepTimer.preferences.registerOnSharedPreferenceChangeListener(sleepTimer.preferenceListener);
        sleepTimer.updateTimers();
    }

    /** Stops every part and shuts the host down; later calls do nothing. */
    public void close() {
        if (closed) return;
        closed = true;
        ReaderActionRegistry.clearExtras(addonActions);
        ReaderHost.closeQuietly(addonActions);
        ReaderHost.closeQuietly(activeScheduler);
        ReaderHost.closeQuietly(controller);
        ReaderHost.closeQuietly(featureGate);
        ReaderHost.closeQuietly(scheduler);
        ReaderHost.closeQuietly(brailleToggle);
        ReaderHost.closeQuietly(sleepTimer);
        eventTypeListeners.clear();
        shutdown();
    }

    public boolean isReady() { return !closed && isActive(); }
    /** Braille input is switched to through the soft keyboard controller, from Android 11 on. */
    public boolean supportsBraille() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R; }
    public boolean isServiceReady() { return isReady() && AccessiMindAccessibilityService.getInstance() == service; }
    public boolean isReaderEnabled() { return isReady() && service.isTTSEnabled(); }
    public boolean isSuspended() { return suspended; }
    public boolean isSpeaking() { return !closed && service.isSpeaking(); }

    public boolean shouldRefreshState() { return !closed && isActive(); }

    /** Reads the keyguard state again and passes it to the menu controller. */
    public void refreshState() {
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean locked = km != null && km.isKeyguardLocked();
        readerState = locked;
        suspended = locked;
        if (controller != null) {
            controller.locked = locked;
            controller.suspended = locked;
        }
    }

    /** Announcements wait while the continuous reader is speaking. */
    public boolean shouldDeferAnnouncements() {
        ContinuousReader continuous = featureGate == null ? null : featureGate.continuousReader;
        return continuous != null && continuous.isActive();
    }

    /**
     * True for the node the continuous reader is reading now, in the window it reads, except while
     * the reader itself asks for that node's text.
     */
    public boolean isOwnNode(AccessibilityNodeInfo node) {
        ContinuousReader continuous = featureGate == null ? null : featureGate.continuousReader;
        return node != null && continuous != null && continuous.isActive() && !continuous.isGettingSpeakText
                && node.getWindowId() == continuous.windowId && node.equals(continuous.currentNode);
    }

    public boolean announce(String text, boolean interrupt) { return speak(text, interrupt); }

    public boolean announce(String text, boolean interrupt, String owner, boolean hasCompletion, boolean autoStop) {
        return trySpeak(text, !interrupt, owner, hasCompletion, autoStop);
    }

    /** Speaks for the reader's own messages, even while plug-in speech is refused. */
    public boolean speak2(String text, boolean interrupt) {
        if (!isReady() || text == null) return false;
        if (interrupt) service.stop();
        AccessiMindAccessibilityService.speak(text);
        return true;
    }

    /** The speech queue the continuous reader speaks through. */
    public ReaderSpeechQueue getSpeechController() { return getSpeechQueue(); }

    public boolean stopSpeech() {
        if (!isActive()) return false;
        service.stop();
        return true;
    }

    public boolean pauseSpeech() {
        if (!isSpeaking()) return false;
        suspended = true;
        return stopSpeech();
    }

    public boolean stopReading(String reason) {
        AccessiMindAccessibilityService.print("stopReading", reason);
        return stopContinuousReading();
    }

    /** Ends an active continuous read and stops its speech; false only when the host can't speak. */
    public boolean stopContinuousReading() {
        ContinuousReader continuous = featureGate == null ? null : featureGate.continuousReader;
        if (continuous != null && continuous.isActive()) continuous.finish(false);
        return stopSpeech();
    }

    public void resetPending() {
        suspended = false;
        cancelPending();
    }

    public boolean handleAction(String key) { return controller != null && controller.runCommand(key); }

    /** The quick options the selector shows for the focused node. */
    public List<SelectorOption> getVisibleItems() {
        ArrayList<SelectorOption> items = new ArrayList<>();
        if (controller == null || !canOperate()) return items;
        for (Object item : controller.buildMenuItems()) if (item instanceof SelectorOption) items.add((SelectorOption) item);
        return items;
    }
}
