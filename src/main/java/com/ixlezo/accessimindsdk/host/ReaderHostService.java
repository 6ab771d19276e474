/*
 * Base host that connects an accessibility service to reader speech and menu state. Speech calls
 * must run on the main Looper and pass the enabled, unlocked and TTS checks before they reach a
 * speech queue that is created lazily. Delayed requests wait in a set and on the main handler
 * until they run or until shutdownSpeech removes and completes them. destroy tears all of this
 * down once. It clears the registry's active host, notifies that host's pending callbacks with
 * null, and bumps stateVersion, which menu sessions read to detect change.
 */
package com.ixlezo.accessimindsdk.host;

import android.app.KeyguardManager;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmFocusNavigationEngine;
import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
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

import unnamed.EventHolder;
import unnamed.CompletionCallback;
import unnamed.FocusToolsController;
import unnamed.SharedInstanceHolder;
import unnamed.PluginAutomationManager;
import unnamed.ReaderRegistry;
import unnamed.ProgressCallback;
import unnamed.SpeechRequest;
import unnamed.TextFieldHelper;
import unnamed.ThrowHelper;

public abstract class ReaderHostService extends ContextWrapper implements EventHolder {
    public static volatile ReaderHost activeSession;
    public final AccessiMindAccessibilityService service;
    public volatile boolean enabled = true;
    public volatile String sourceTag = "";
    /**
     * Incremented by destroy, and menu sessions compare it between checks to restart their
     * stability timer.
     */
    public final AtomicLong stateVersion = new AtomicLong();
    public final AtomicLong sequence = new AtomicLong();
    public final ConcurrentHashMap pendingCallbacks =
        new ConcurrentHashMap<>();
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds delayed tasks that have been posted but have not run yet; shutdownSpeech removes each
     * one from the handler and completes it with code 3.
     */
    public final HashSet<SpeechTask> delayedSpeech = new HashSet<>();
    public ReaderSpeechQueue speechQueue;
    public ReaderSpeechGroups activeLease;

    public ReaderHostService(AccessiMindAccessibilityService service) {
        super(requireService(service));
        this.service = service;
    }

    public boolean speakInternal(String text, boolean interrupt, String source,
                          boolean ssml, boolean vpc) {
        // If any check fails the method returns false without queueing, so nothing is spoken while
        // the keyguard is locked.
        if (Looper.myLooper() != Looper.getMainLooper()
                || !isUnlockedAndEnabled()
                || !service.isTTSEnabled()
                || GoogleVoiceRecognizer.shouldBlockScreenReaderSpeak()) return false;
        return speechQueue().speak(text, interrupt, source, ssml, vpc);
    }

    /* Posts each delayed task on the main Looper so main-thread cancellation can
     * deterministically remove it. */
    public boolean speakWithOptions(CharSequence text, int delayMillis, SpeechRequest options) {
        ProgressCallback target = options.progress;
        AtomicBoolean cancelled = new AtomicBoolean();
        CompletionCallback completion = new CompletionCallback(this, cancelled, target, 7);
        String value = text == null ? "" : text.toString();
        // A call off the main thread, or with any flag bit outside mask 0xb, is refused with
        // completion code 1. For example, flags 0x4 fail because 0x4 & ~0xb is 0x4.
        if (Looper.myLooper() != Looper.getMainLooper() || (options.flags & ~0xb) != 0) {
            completion.complete(1);
            return false;
        }
        // Empty or null text, an inactive host or disabled TTS completes with code 5 instead.
        if (value.isEmpty() || !isActive() || !service.isTTSEnabled()) {
            completion.complete(5);
            return false;
        }
        SpeechTask task = new SpeechTask(this, value, options.flags,
            options.group, completion);
        // A zero or negative delay starts the task at once, and the task never enters
        // delayedSpeech.
        if (delayMillis <= 0) return task.start();
        // Bound the number of pending delayed speeches.
        if (delayedSpeech.size() >= 64) {
            completion.complete(5);
            return false;
        }
        // The task is kept in the set so that shutdownSpeech can find and cancel it later.
        delayedSpeech.add(task);
        mainHandler.postDelayed(task, delayMillis);
        return true;
    }

    public ReaderSpeechQueue speechQueue() {
        // Created on first use and dropped by shutdownSpeech, so the next speak builds a fresh
        // queue bound to this host's engine adapter.
        if (speechQueue == null)
            speechQueue = new ReaderSpeechQueue(new Handler(Looper.getMainLooper()),
                new TtsEngineAdapter(this));
        return speechQueue;
    }

    public boolean stopSpeech() {
        if (Looper.myLooper() != Looper.getMainLooper() || !isActive() || service.getTTS() == null
                || service.getTTS().getPrimaryEngine() == null) return false;
        // The pause is cancelled and local speech torn down before the stop policy runs. A
        // stop-policy failure is reported and the method returns false.
        ReaderFeedbackPause.cancelForStrongStop(service);
        shutdownSpeech();
        try { ReaderStopPolicy.stop(service); return true; }
        catch (RuntimeException failure) { reportFailure(failure); return false; }
    }

    public boolean supportsTaggedSpeech() {
        TextToSpeak engine = service.getTTS() == null ? null : service.getTTS().getPrimaryEngine();
        return engine instanceof TaggedTextToSpeak && ((TaggedTextToSpeak) engine).supportsCompletions();
    }

    public boolean isUnlockedAndEnabled() {
        KeyguardManager manager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        return isActive() && manager != null && !manager.isKeyguardLocked();
    }

    public static void reportFailure(RuntimeException exception) {
        TextFieldHelper.logFailure(exception, "Extension failed: ", "AccessiMindHost");
    }

    private static android.content.Context requireService(
            AccessiMindAccessibilityService service) {
        if (service == null) {
            ThrowHelper.throwNullPointer("SDK service");
            throw new NullPointerException();
        }
        return service;
    }

    public void shutdownSpeech() {
        // The lease and the queue are each detached before they are closed, so a repeat call finds
        // nothing left. The loop walks a copy, so delayedSpeech may change during a completion
        // without breaking the iteration.
        ReaderSpeechGroups lease = activeLease;
        activeLease = null;
        if (lease != null) lease.close();
        for (SpeechTask task : new ArrayList<>(delayedSpeech)) {
            mainHandler.removeCallbacks(task);
            task.completion.complete(3);
        }
        delayedSpeech.clear();
        ReaderSpeechQueue queue = speechQueue;
        speechQueue = null;
        if (queue != null) queue.close();
    }

    public void destroy() {
        // enabled guards against a second teardown, and it turns false only after speech has been
        // shut down.
        if (!enabled) return;
        shutdownSpeech();
        enabled = false;
        stateVersion.incrementAndGet();
        listeners.clear();
        ArrayList<Consumer<ReaderHost>> targets = null;
        // The registry lock covers only the read and clear of activeHost and the copy of its
        // callbacks. The callbacks run outside the lock, and only when this was the active host.
        synchronized (ReaderRegistry.class) {
            if (ReaderRegistry.activeHost == this) {
                ReaderRegistry.activeHost = null;
                targets = new ArrayList<>((java.util.List) ReaderRegistry.pendingCallbacks);
            }
        }
        if (targets != null) {
            PluginAutomationManager scheduler = PluginAutomationManager.instance;
            if (scheduler != null) scheduler.onServiceChanged(null);
            for (Consumer<ReaderHost> registered : targets)
                registered.accept(null);
        }
        if (activeSession == (Object) this) activeSession = null;
        FocusToolsController tools = SharedInstanceHolder.sharedInstance;
        if (tools != null) {
            // A failure from the tools controller is reported rather than thrown, so destroy still
            // finishes.
            try { tools.updateHost(null, false); }
            catch (RuntimeException failure) { reportFailure(failure); }
        }
    }

    public boolean isActive() { return enabled && service.isEnabled(); }

    public boolean isMenuOrDialogShowing() {
        // Checks the global menu, then the shared tools dialog, then the dialog state, and returns
        // true at the first one showing.
        AmFocusNavigationEngine navigator = service.getFocusNavigationEngine();
        if (navigator != null && navigator.globalMenu != null
                && navigator.globalMenu.isMenuShowing()) return true;
        FocusToolsController tools = SharedInstanceHolder.sharedInstance;
        if (tools != null && tools.dialog != null && tools.dialog.isShowing()) return true;
        return ReaderDialogState.isShowing(service);
    }

    public Map collectMenuItems() {
        Map<String, String> result = new LinkedHashMap<String, String>();
        // A locked or inactive host gets an empty read-only map. Otherwise the map follows the
        // registry's entry order and leaves out unsupported actions, and a repeated id keeps its
        // first position with the later title.
        if (!isUnlockedAndEnabled()) return Collections.unmodifiableMap(result);
        for (ReaderActionRegistry.Entry entry : ReaderActionRegistry.entries()) {
            if (entry.isSupported(service))
                result.put(entry.id, entry.title(this));
        }
        return Collections.unmodifiableMap(result);
    }

    public boolean speakForPlugins(String text, boolean interrupt) {
        // Forwards under source "plugins" with SSML and the last flag off, passing the negation of
        // interrupt.
        return speakInternal(text, !interrupt, "plugins", false, false);
    }
}
