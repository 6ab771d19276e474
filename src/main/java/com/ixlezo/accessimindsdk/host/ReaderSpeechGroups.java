/*
 * Tracks the speech queues and announcement groups for one ReaderHost, and decides whether group
 * speech may play. Groups are kept by name with the queues that joined them. Cancelling a group
 * removes it from that map and cancels it on each of those queues. Closing marks the owner closed,
 * cancels all groups, then closes and drops every registered queue. After that, canSpeak returns
 * false.
 */
package com.ixlezo.accessimindsdk.host;

import android.os.Handler;
import android.os.Looper;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Set;

/** Opaque group speech owner bound to one service and one activated session. */
public final class ReaderSpeechGroups implements AutoCloseable {
    public final ReaderHost owner;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by object identity rather than equals, so two distinct keys that compare equal still
     * get separate queues.
     */
    public final IdentityHashMap<Object, ReaderSpeechQueue> queueRegistry = new IdentityHashMap<>();
    /**
     * Maps a group name to every queue that joined it. An entry is removed as soon as that group
     * is cancelled.
     */
    public final HashMap<String, Set<ReaderSpeechQueue>> groupQueues = new HashMap<>();
    public boolean closed;

    public ReaderSpeechGroups(ReaderHost owner) {
        this.owner = owner;
    }

    /** Cancels this speech-group owner; future requests fail closed. */
    @Override public void close() {
        // Makes close idempotent. A second call neither cancels nor closes anything again.
        if (closed) return;
        closed = true;
        // Group cancellation only takes effect when close runs on the main thread, because
        // cancelAnnouncements returns early on other threads. The queues are still closed in
        // either case.
        cancelAnnouncements(null);
        for (ReaderSpeechQueue queue : queueRegistry.values()) queue.close();
        queueRegistry.clear();
    }

    /** Cancels one announcement group, or all groups when no id is given; main thread only. */
    public void cancelAnnouncements(String actionId) {
        if (Looper.myLooper() != Looper.getMainLooper()) return;
        if (actionId != null) {
            cancelGroup("announcements:" + actionId);
            return;
        }
        // Iterates over a copy of the keys because cancelGroup removes entries from groupQueues
        // during the loop.
        for (String group : new ArrayList<>(groupQueues.keySet())) cancelGroup(group);
    }

    // Cancels the group on every queue that joined it.
    public void cancelGroup(String group) {
        // Removing the group first means a repeated cancel of the same name finds nothing and
        // returns.
        Set<ReaderSpeechQueue> queues = groupQueues.remove(group);
        if (queues == null) return;
        for (ReaderSpeechQueue queue : queues) queue.cancelGroup(group);
    }

    public void postCompletion(SpeechCompletion completion) {
        // A null completion is ignored. Otherwise the UNKNOWN outcome is delivered later on the
        // main looper, never synchronously inside this call.
        if (completion != null) handler.post(() -> completion.complete(SpeechCompletion.UNKNOWN));
    }

    public boolean canSpeak() {
        // Speech is allowed only if every check passes: the owner is not closed, it is the active
        // session bound to the live service instance, the host is active, TTS is enabled, nothing
        // is already speaking, and neither voice recognition nor managed dictation blocks it.
        return !closed && ReaderHostService.activeSession == owner
                && AccessiMindAccessibilityService.getInstance() == owner.service
                && owner.isActive() && owner.service.isTTSEnabled()
                && !owner.service.isSpeeching()
                && !GoogleVoiceRecognizer.shouldBlockScreenReaderSpeak()
                && !ReaderRuntimeHooks.managedDictationActive(owner.service);
    }
}
