/*
 * Bridges plugin callers to the accessibility service's speech, navigation and menu features. Work
 * is refused unless the call is on the main thread and the host is active; most operations also
 * need the keyguard unlocked. Speech goes straight to a lazily built queue, or, for delayed
 * requests, through PendingSpeech jobs posted on the main-thread handler and tracked in
 * scheduledTasks. cancelPending tears down the menu session, the scheduled jobs and the queue
 * together. shutdown runs it once, then marks the host inactive, bumps generation and unregisters
 * from ReaderRegistry and HOST.
 */
package com.ixlezo.accessimindsdk.host;

import android.app.KeyguardManager;
import android.content.ContextWrapper;
import android.os.Looper;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmFocusNavigationEngine;
import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimind.dialog.AmGlobalMenuDialog;
import com.ixlezo.accessimind.tts.TextToSpeak;
import com.ixlezo.accessimindsdk.tts.TaggedTextToSpeak;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import unnamed.CompletionCallback;
import unnamed.FocusToolsController;
import unnamed.HostContract;
import unnamed.PendingSpeech;
import unnamed.PluginAutomationManager;
import unnamed.Preconditions2;
import unnamed.ProgressCallback;
import unnamed.ReaderHosts;
import unnamed.ReaderRegistry;
import unnamed.SharedInstanceHolder;
import unnamed.SpeechRequest;

public abstract class AbstractReaderHost extends ContextWrapper implements HostContract {
    private static final String TAG = "AccessiMindHost";

    /**
     * Process-wide host reference; shutdown clears it only while it still points at this instance.
     */
    public static volatile ReaderContext HOST;

    public final AccessiMindAccessibilityService service;

    /**
     * Cleared once by shutdown; isActive also requires the service itself to be enabled.
     */
    public volatile boolean active = true;

    /**
     * Menu runners use this as the package name when their anchor node is missing or reports no
     * package.
     */
    public volatile String defaultPackage = "";

    /**
     * Incremented on each shutdown; MenuCommandRunner.waitForWindow restarts its stability timer
     * whenever the value it last saw changes.
     */
    public final AtomicLong generation = new AtomicLong();  // lifecycle only
    public final AtomicLong counter = new AtomicLong();
    public final ConcurrentHashMap actionMap = new ConcurrentHashMap<>();

    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();

    /**
     * Built on demand by getSpeechQueue and dropped by cancelPending, so the first speech after a
     * reset gets a fresh queue.
     */
    public ReaderSpeechQueue speechQueue;  // created lazily
    public ReaderSpeechScheduler menuSession;

    public final android.os.Handler handler =
            new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * A plain HashSet, so access must stay on one thread; dispatchAction adds only after
     * confirming the main looper and keeps at most 64 entries.
     */
    public final HashSet<PendingSpeech> scheduledTasks = new HashSet<>();

    public AbstractReaderHost(AccessiMindAccessibilityService service) {
        super(service);
        // A null service always ends construction with an exception, so service is never null
        // afterwards.
        if (service == null) {
            Preconditions2.fail("SDK service");
            throw null;
        }
        this.service = service;
    }

    public static void logError(RuntimeException ex) {
        ReaderHosts.logError(ex, "Extension failed: ", TAG);
    }

    public final boolean speak(String text, boolean interrupt) {
        // Routes through trySpeak under the "plugins" owner with no completion tracking or
        // auto-stop; the interrupt flag is passed negated as highPriority.
        return trySpeak(text, !interrupt, "plugins", false, false);
    }

    public final boolean trySpeak(String text, boolean highPriority, String owner,
            boolean hasCompletion, boolean autoStop) {
        // Each gate returns false without queuing anything: off the main thread, inactive or
        // locked screen, TTS disabled, or voice recognition currently blocking reader speech.
        if (Looper.myLooper() != Looper.getMainLooper()) return false;
        if (!canOperate() || !service.isTTSEnabled()) return false;
        if (GoogleVoiceRecognizer.shouldBlockScreenReaderSpeak()) return false;
        return getSpeechQueue().speak(text, highPriority, owner, hasCompletion, autoStop);
    }

    public final boolean dispatchAction(CharSequence text, int delayMs, SpeechRequest req) {
        ProgressCallback access = req.progress;
        // Every early exit reports a status through this callback: 1 for a wrong thread or
        // disallowed flags, and 5 for empty text, an inactive host, TTS off or a full schedule.
        CompletionCallback done = new CompletionCallback(this, new AtomicBoolean(), access, 0);
        String requestText = text == null ? "" : text.toString();
        // Only flag bits 0x1, 0x2 and 0x8 are accepted.
        boolean fastPath = Looper.myLooper() == Looper.getMainLooper()
                && (req.flags & ~0xb) == 0;
        if (!fastPath) {
            done.complete(1);
            return false;
        }
        if (requestText.isEmpty() || !isActive() || !service.isTTSEnabled()) {
            done.complete(5);
            return false;
        }
        PendingSpeech job = new PendingSpeech(this, requestText, req.flags, req.group, done);
        // A zero or negative delay runs the job synchronously and returns the job's own result
        // instead of true.
        if (delayMs <= 0) return job.execute();
        // Caps outstanding delayed jobs at 64; the 65th is refused with status 5 rather than
        // queued.
        if (scheduledTasks.size() >= 64) {
            done.complete(5);
            return false;
        }
        scheduledTasks.add(job);
        // The job stays in scheduledTasks so that cancelPending can remove its callback and
        // complete it with status 3.
        handler.postDelayed(job, delayMs);
        return true;
    }

    public final ReaderSpeechQueue getSpeechQueue() {
        if (speechQueue == null) {
            speechQueue = new ReaderSpeechQueue(
                    new android.os.Handler(android.os.Looper.getMainLooper()),
                    new ReaderTtsEngine(this));
        }
        return speechQueue;
    }

    public final boolean stopReading() {
        if (Looper.myLooper() != Looper.getMainLooper()) return false;
        if (!isActive()) return false;
        AccessiMindAccessibilityService svc = service;
        // Returns false without cancelling anything when there is no primary TTS engine.
        if (svc.getTTS() == null || svc.getTTS().getPrimaryEngine() == null) return false;
        // Cancel scheduled actions and pending speech, then stop any
        // in-progress reading.
        ReaderFeedbackPause.cancelForStrongStop(svc);
        cancelPending();
        // Only the final stop call is guarded; a failure there is logged and reported as false
        // after pending work has already been cleared.
        try {
            ReaderStopPolicy.stop(svc);
            return true;
        } catch (RuntimeException ex) {
            logError(ex);
            return false;
        }
    }

    public final boolean hasCompletionSupport() {
        TextToSpeak engine =
                service.getTTS() == null ? null : service.getTTS().getPrimaryEngine();
        return engine instanceof TaggedTextToSpeak
                && ((TaggedTextToSpeak) engine).supportsCompletions();
    }

    public final boolean canOperate() {
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // A missing KeyguardManager counts as unable to operate, just like a locked screen.
        return isActive() && km != null && !km.isKeyguardLocked();
    }

    public final void cancelPending() {
        // Each resource is detached from its field before it is closed, so a reentrant call made
        // during a close finds null and closes nothing twice.
        ReaderSpeechScheduler session = menuSession;
        menuSession = null;
        if (session != null) session.close();
        // Cancel every scheduled speech so it does not run after reset.
        for (PendingSpeech pending : new ArrayList<>(scheduledTasks)) {
            handler.removeCallbacks(pending);
            pending.completion.complete(3);
        }
        scheduledTasks.clear();
        ReaderSpeechQueue queue = speechQueue;
        speechQueue = null;
        if (queue != null) queue.close();
    }

    public final void shutdown() {
        // Runs only once: the active check makes later calls no-ops, and cancelPending runs before
        // active is dropped.
        if (!active) return;
        cancelPending();
        active = false;
        generation.incrementAndGet();
        listeners.clear();
        ReaderContext wasRegistered = null;
        ArrayList<Consumer> callbacks = null;
        // Registry state is swapped and the pending callbacks copied under the class lock; the
        // automation manager and callbacks are notified outside it with null to signal that no
        // host is registered.
        synchronized (ReaderRegistry.class) {
            if (ReaderRegistry.activeHost == this) {
                wasRegistered = (ReaderContext) ReaderRegistry.activeHost;
                ReaderRegistry.activeHost = null;
                callbacks = new ArrayList<>(ReaderRegistry.pendingCallbacks);
            }
        }
        if (wasRegistered != null) {
            PluginAutomationManager manager = PluginAutomationManager.instance;
            if (manager != null) manager.onServiceChanged(null);
            for (Consumer callback : callbacks) {
                callback.accept(null);
            }
        }
        if (HOST == this) HOST = null;
        // A failure while deactivating the shared dialog is logged, and by then all other shutdown
        // state is already settled.
        FocusToolsController dialog = SharedInstanceHolder.sharedInstance;
        if (dialog != null) {
            try {
                dialog.updateHost(this, false);
            } catch (RuntimeException ex) {
                logError(ex);
            }
        }
    }

    public final boolean isActive() {
        return active && service.isEnabled();
    }

    public final boolean isDialogShowing() {
        // True if the focus engine's global menu, the shared dialog host's dialog or
        // ReaderDialogState shows anything, checked in that order.
        AmFocusNavigationEngine focusEngine = service.getFocusNavigationEngine();
        if (focusEngine != null) {
            AmGlobalMenuDialog menu = focusEngine.globalMenu;
            if (menu != null && menu.isMenuShowing()) return true;
        }
        FocusToolsController host = SharedInstanceHolder.sharedInstance;
        if (host != null && host.dialog != null && host.dialog.isShowing()) return true;
        return ReaderDialogState.isShowing(service);
    }

    public final boolean navigate(boolean forward) {
        if (!canOperate()) return false;
        return forward ? service.toNext() : service.toPrevious();
    }

    public final Map<String, CharSequence> getAvailableActions() {
        Map<String, CharSequence> out = new LinkedHashMap<>();
        // Always returns a read-only map; it is empty when the host cannot operate, and otherwise
        // lists only supported entries in registry order.
        if (!canOperate()) return Collections.unmodifiableMap(out);
        for (ReaderActionRegistry.Entry command : ReaderActionRegistry.entries()) {
            if (command.isSupported(service)) out.put(command.id, command.title(this));
        }
        return Collections.unmodifiableMap(out);
    }
}
