/*
 * Accepts announcement requests from callers and routes each one to the TTS engine that the
 * dispatcher picks for its audio role. It records which speech queues each caller's group tag was
 * spoken through, so the group can later be cancelled everywhere at once. The primary engine
 * reuses the owner's queue; every other engine gets its own queue, created on demand and evicted
 * once idle. Role 1 requests made while the owner asks to defer announcements go into a bounded,
 * time-limited deque instead. Close cancels every group and pending request, then closes the
 * per-engine queues.
 */
package com.ixlezo.accessimindsdk.host;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmSpeechDispatcher;
import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimind.tts.TextToSpeak;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;
import com.ixlezo.accessimindsdk.tts.TaggedTextToSpeak;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import unnamed.DeferredAction;
import unnamed.DeferredSpeak;

/**
 * Owns the lifetime of one {@link ReaderSpeechQueue} per speaking
 * {@link TextToSpeak} engine. Closing cancels every announcement group and
 * closes the engine queues.
 */
public final class ReaderSpeechScheduler implements AutoCloseable {
  /**
   * Caps on per-engine queues, distinct group tags and deferred requests; a request that would
   * exceed one is completed with the rejection code instead of being queued.
   */
  private static final int MAX_ENGINES = 16;
  private static final int MAX_GROUP_KEYS = 64;
  private static final int MAX_DEFERRED_REQUESTS = 32;
  /**
   * Age at which a deferred request is dropped: 120 000 ms, two minutes on the elapsedRealtime
   * clock.
   */
  private static final long MAX_DEFERRED_MS = 120_000L;

  public final ReaderContext owner;
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  /** Non-primary engines only; the primary engine uses the owner's queue. */
  public final IdentityHashMap<TextToSpeak, ReaderSpeechQueue> queuesByEngine = new IdentityHashMap<>();
  /** Group tag ({@code "announcements:<callerId>"}) → queues it was spoken through. */
  public final HashMap<String, Set<ReaderSpeechQueue>> queuesByGroup = new HashMap<>();
  /** Deferred announcement requests, oldest first. */
  public final ArrayDeque<DeferredAction> pendingRequests = new ArrayDeque<>();
  /**
   * Set once by close and never cleared; both canSpeak and the per-request target-owner guard read
   * it, so nothing speaks after close.
   */
  public boolean closed;

  public ReaderSpeechScheduler(ReaderContext owner) {
    this.owner = owner;
  }

  /**
   * Returns true only while this scheduler is open, its owner is the current host and still bound
   * to the live service instance, TTS is enabled and not already speaking, and neither voice
   * recognition nor managed dictation is holding speech.
   */
  public boolean canSpeak() {
    if (closed || AbstractReaderHost.HOST != owner)
      return false;
    AccessiMindAccessibilityService service =
        AccessiMindAccessibilityService.getInstance();
    if (service != owner.service || !owner.isActive()
        || !owner.service.isTTSEnabled() || owner.service.isSpeeching()
        || GoogleVoiceRecognizer.shouldBlockScreenReaderSpeak()
        || ReaderRuntimeHooks.managedDictationActive(owner.service))
      return false;
    return true;
  }

  @Override
  public void close() {
    if (closed)
      return;
    // Setting the flag before any cleanup makes a second close a no-op and makes canSpeak refuse
    // speech from this point on.
    closed = true;
    // Null means every caller's pending requests and groups; if close runs off the main thread
    // this call does nothing, and only the engine queues below are closed.
    cancelAnnouncements(null);
    for (ReaderSpeechQueue q : queuesByEngine.values())
      q.close();
    // The primary engine's queue belongs to the owner and is never in this map, so it is not
    // closed here.
    queuesByEngine.clear();
  }

  public void cancelAnnouncements(String callerId) {
    // Calls from any other thread are ignored without any signal to the caller.
    if (Looper.myLooper() != Looper.getMainLooper())
      return;
    ArrayList<SpeechCompletion> cancelled = new ArrayList<>();
    // Matching deferred requests are removed, all of them when callerId is null, and their
    // callbacks are collected first so completions are posted only after the deque is updated.
    pendingRequests.removeIf(action -> {
      if (callerId != null && !callerId.equals(action.key))
        return false;
      cancelled.add(action.completeOnCancel);
      return true;
    });
    for (SpeechCompletion c : cancelled)
      postCompletion(c, 3);
    if (callerId != null) {
      // A specific caller cancels only its own tag; caller "x" cancels "announcements:x" on every
      // queue that spoke for it.
      cancelGroup(GROUP_ANNOUNCEMENTS_PREFIX + callerId);
      return;
    }
    // Copy the keys first: cancelGroup removes entries from queuesByGroup.
    for (String group : new java.util.ArrayList<>(queuesByGroup.keySet()))
      cancelGroup(group);
  }

  public void cancelGroup(String group) {
    // The entry is removed before the queues are told, so a repeated cancel of the same group
    // finds nothing and returns.
    Set<ReaderSpeechQueue> members = queuesByGroup.remove(group);
    if (members == null)
      return;
    for (ReaderSpeechQueue q : members)
      q.cancelGroup(group);
  }

  private static final String GROUP_ANNOUNCEMENTS_PREFIX = "announcements:";

  /** Posts the result code (3 when cancelled, 5 when rejected) on the main thread. */
  public void postCompletion(SpeechCompletion callback, int resultCode) {
    if (callback != null)
      mainHandler.post(() -> callback.complete(resultCode));
  }

  /** Returns true when the request is accepted into the defer queue. */
  public boolean enqueue(String key, BooleanSupplier ownerIdentity,
      Runnable action, SpeechCompletion completeOnCancel) {
    // Expired entries at the head are rejected before admitting a new one; entries are appended
    // with a monotonic stamp, so the oldest is first and the loop stops at the first fresh one. An
    // entry stamped 10 000 is dropped once now reaches 130 000.
    long now = SystemClock.elapsedRealtime();
    while (!pendingRequests.isEmpty()
        && now - pendingRequests.peekFirst().timestamp >= MAX_DEFERRED_MS) {
      postCompletion(pendingRequests.removeFirst().completeOnCancel, 5);
    }
    // When the deque is still full after pruning, the new request is rejected rather than an older
    // one, and false is returned.
    if (pendingRequests.size() >= MAX_DEFERRED_REQUESTS) {
      postCompletion(completeOnCancel, 5);
      return false;
    }
    pendingRequests.addLast(
        new DeferredAction(key, now, ownerIdentity, action, completeOnCancel));
    return true;
  }

  /**
   * Speaks an announcement through the engine routed for {@code audioRole};
   * only roles 1, 3, 7 and 16 are accepted.
   */
  public boolean speakAnnouncement(int audioRole, String text,
      boolean queueSpeech, String callerId,
      BooleanSupplier ownerIdentity, SpeechCompletion completeOnCancel) {
    // Every precondition failure is reported the same way, by posting the rejection code and
    // returning false. Caller ids over 128 characters are refused, which bounds the length of the
    // group tag.
    if (Looper.myLooper() != Looper.getMainLooper()
        || (audioRole != 1 && audioRole != 3
            && audioRole != 7
            && audioRole != 16)
        || callerId == null || callerId.length() > 128
        || text == null || text.isEmpty() || ownerIdentity == null
        || !canSpeak()) {
      postCompletion(completeOnCancel, 5);
      return false;
    }
    boolean ownerMatches = false;
    // The caller-supplied ownership check may throw; any RuntimeException is treated as a mismatch
    // instead of propagating.
    try {
      ownerMatches = ownerIdentity.getAsBoolean();
    } catch (RuntimeException ex) {
      ownerMatches = false;
    }
    if (!ownerMatches) {
      postCompletion(completeOnCancel, 5);
      return false;
    }
    AmSpeechDispatcher dispatcher = owner.service.getTTS();
    if (dispatcher == null) {
      postCompletion(completeOnCancel, 5);
      return false;
    }
    TextToSpeak routedEngine;
    try {
      routedEngine = dispatcher.engineForRole(audioRole);
    } catch (RuntimeException ex) {
      postCompletion(completeOnCancel, 5);
      return false;
    }
    // The routed engine must be a TaggedTextToSpeak with completions enabled; the queue below
    // speaks through it with a completion callback.
    if (!(routedEngine instanceof TaggedTextToSpeak)
        || !((TaggedTextToSpeak) routedEngine).supportsCompletions()) {
      postCompletion(completeOnCancel, 5);
      return false;
    }
    TaggedTextToSpeak taggedEngine = (TaggedTextToSpeak) routedEngine;
    // Guard handed to both the deferred entry and the queue for this request: it holds only while
    // the scheduler is open, the caller still owns the request, and the role still routes to the
    // same engine object.
    BooleanSupplier targetOwner = () -> {
      boolean sameOwner = ownerIdentity.getAsBoolean();
      return !closed && sameOwner
          && dispatcher.engineForRole(audioRole) == taggedEngine;
    };
    boolean targetReady = false;
    try {
      targetReady = targetOwner.getAsBoolean();
    } catch (RuntimeException ex) {
      targetReady = false;
    }
    if (!targetReady) {
      postCompletion(completeOnCancel, 5);
      return false;
    }
    // Only role 1 is deferred; other roles speak right away even when the owner asks for deferral.
    if (audioRole == 1 && owner.shouldDeferAnnouncements()) {
      return enqueue(callerId, targetOwner,
          new DeferredSpeak(this, audioRole, text, callerId, targetOwner, completeOnCancel),
          completeOnCancel);
    }
    // Sweep on each request that reaches this point: any per-engine queue with nothing pending is
    // closed, removed from the map and from every group set. Groups left empty are then dropped,
    // which keeps both maps below their caps over time.
    for (Iterator<Map.Entry<TextToSpeak, ReaderSpeechQueue>> it =
        queuesByEngine.entrySet().iterator(); it.hasNext();) {
      ReaderSpeechQueue q = it.next().getValue();
      if (!q.hasPending()) {
        // Evict idle queues and drop them from every group.
        it.remove();
        q.close();
        for (Set<ReaderSpeechQueue> members : queuesByGroup.values())
          members.remove(q);
      }
    }
    // Idle primary queues, the owner's current one and any it replaced, are dropped from every
    // group too; they are never closed here.
    for (Set<ReaderSpeechQueue> members : queuesByGroup.values())
      members.removeIf(q -> !q.hasPending());
    queuesByGroup.entrySet().removeIf(entry -> entry.getValue().isEmpty());
    ReaderSpeechQueue queue;
    // Compared by reference, matching the IdentityHashMap keying of the other engines.
    if (routedEngine == dispatcher.getPrimaryEngine()) {
      queue = owner.getSpeechQueue();
    } else {
      queue = queuesByEngine.get(routedEngine);
      if (queue == null) {
        // The cap applies only when a new engine queue must be created; an engine that already has
        // a queue is always served.
        if (queuesByEngine.size() >= MAX_ENGINES) {
          postCompletion(completeOnCancel, 5);
          return false;
        }
        queue = new ReaderSpeechQueue(mainHandler,
            new TaggedSpeakBridge(this, taggedEngine));
        queuesByEngine.put(routedEngine, queue);
      }
    }
    String group = GROUP_ANNOUNCEMENTS_PREFIX + callerId;
    // An existing group tag is always accepted; a new tag is refused once 64 tags exist.
    if (!queuesByGroup.containsKey(group)
        && queuesByGroup.size() >= MAX_GROUP_KEYS) {
      postCompletion(completeOnCancel, 5);
      return false;
    }
    queuesByGroup.computeIfAbsent(group, k -> new HashSet<>()).add(queue);
    // The queue receives the inverted queueSpeech flag along with the group tag, callback and
    // target-owner guard, and its result is returned unchanged.
    return queue.speakGuarded(text, !queueSpeech,
        group, false, true, completeOnCancel, true, targetOwner);
  }
}
