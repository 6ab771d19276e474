/*
 * Tracks whether speech output is busy and tells dictation observers when that changes, on the
 * main thread of its handler. It counts as busy while the pending queue holds entries, the reader
 * signals speech, or the supplied check says so. While busy, updateSpeakingState re-posts its poll
 * every 100 ms and notifies observers only on transitions. close cancels the current request,
 * completes each queued item with code 3 and runs final cleanup on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.host.ReaderSpeechSignals;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

import java.util.ArrayDeque;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

public final class SpeechQueue implements AutoCloseable {
    public final AccessiMindAccessibilityService service;
    public final Handler handler;
    public final BooleanSupplier busyChecker;
    /**
     * Copy-on-write, so notifyObservers iterates a snapshot even while observers are added or
     * removed elsewhere.
     */
    public final CopyOnWriteArrayList observers = new CopyOnWriteArrayList();
    /**
     * isBusy and close lock on the deque itself before reading or changing it.
     */
    public final ArrayDeque pendingQueue = new ArrayDeque();
    public final SpeechRunnable pollRunnable = new SpeechRunnable(this, 2);
    public volatile MessageDispatcher currentRequest;
    public volatile VoiceDictationController activeSession;
    public boolean pending;
    public boolean speaking;
    /** Set while a VoiceDictationController session holds the microphone. */
    public boolean dictating;
    public volatile boolean running;
    public volatile boolean closed;

    public SpeechQueue(AccessiMindAccessibilityService service, Handler handler, BooleanSupplier busyChecker) {
        Objects.requireNonNull(service);
        this.service = service;
        this.handler = handler;
        Looper handlerLooper = handler.getLooper();
        Looper mainLooper = Looper.getMainLooper();
        // The handler must run on the main looper, since runOnMain posts work to it and
        // updateSpeakingState schedules its poll there.
        if (handlerLooper != mainLooper) {
            Failures.fail("Main handler required");
            throw null;
        } else {
            this.busyChecker = busyChecker;
        }
    }

    @Override
    public void close() {
        this.closed = true;
        this.running = false;
        this.activeSession = null;
        MessageDispatcher request = this.currentRequest;
        if (request != null) {
            request.cancelled = true;
            this.runOnMain(new DispatchRunnable2(this, 12, request));
        }
        ArrayDeque drainedRequests;
        // The queue is copied and cleared under the lock, and the completions run afterwards, so
        // their callbacks never run while the lock is held.
        synchronized(this.pendingQueue) {
            drainedRequests = new ArrayDeque(this.pendingQueue);
            this.pendingQueue.clear();
        }

        for (PendingSpeech queued : (ArrayDeque<PendingSpeech>) drainedRequests) {
            SpeechCompletion completion = queued.completion;
            if (completion != null) {
                completion.complete(3);
            }
        }

        this.runOnMain(new SpeechRunnable(this, 1));
    }

    public final void updateSpeakingState() {
        checkMainThread();
        // Any scheduled poll is dropped first, so a closed queue stops polling and an idle one
        // leaves no poll behind; observers hear true only on the idle-to-busy change.
        this.handler.removeCallbacks(this.pollRunnable);
        if (!this.closed) {
            boolean busy = this.isBusy();
            if (busy) {
                if (!this.speaking) {
                    this.speaking = true;
                    this.notifyObservers(true);
                }

                this.handler.removeCallbacks(this.pollRunnable);
                this.handler.postDelayed(this.pollRunnable, 100L);
            } else if (this.speaking) {
                this.speaking = false;
                this.notifyObservers(false);
            }

        }
    }

    public final boolean isBusy() {
        if (this.closed) {
            return false;
        } else {
            synchronized(this.pendingQueue) {
                if (!this.pendingQueue.isEmpty()) {
                    return true;
                }
            }

            return ReaderSpeechSignals.isBusy(this.service) || this.busyChecker.getAsBoolean();
        }
    }

    /**
     * Runs a request's cancel action at most once, guarded by the started flag. A null request
     * counts as success, and a repeat call reports the first outcome: true only if it finished
     * without failure. A RuntimeException from the action marks failure and is logged, while other
     * throwables propagate after finally marks the request finished.
     */
    public final boolean runTask(final MessageDispatcher request) {
        checkMainThread();
        if (request == null) {
            return true;
        } else if (!request.started.compareAndSet(false, true)) {
            return request.finished && !request.failed;
        } else {
            request.cancelled = true;

            try {
                request.cancelAction.run();
            } catch (RuntimeException e) {
                request.failed = true;
                Log.w(
                    "AccessiMindHost",
                    "Microphone cancellation failed: ".concat(e.getClass().getSimpleName())
                );
            } finally {
                request.finished = true;
                // currentRequest is cleared only on success and only if it still points at this
                // request, so a newer request set meanwhile is kept.
                if (!request.failed && this.currentRequest == request) {
                    this.currentRequest = null;
                }

            }

            return !request.failed;
        }
    }

    public final void runOnMain(Runnable block) {
        Looper current = Looper.myLooper();
        Looper main = Looper.getMainLooper();
        // On the main thread the block runs at once, so close performs its steps in order; from
        // any other thread it is posted to the handler.
        if (current == main) {
            block.run();
        } else {
            this.handler.post(block);
        }

    }

    public final void notifyObservers(boolean state) {
        // For true, every session gets stopRequested and echo suppression set and its recognizer
        // rechecked; for false both flags are cleared and only active sessions are rechecked. A
        // failing observer, including one with no session, is logged and the loop moves on.
        for (SpeechObserver observer : (CopyOnWriteArrayList<SpeechObserver>) observers) {
            try {
                if (state) {
                    final VoiceDictationController session = observer.session;
                    session.stopRequested = true;
                    AudioCapture capture = session.audioRecorder;
                    if (capture != null) {
                        capture.echoSuppressionActive = true;
                    }
                    session.checkRecognizer();
                    continue;
                }
                observer.session.stopRequested = false;
                if (observer.session.audioRecorder != null) {
                    observer.session.audioRecorder.echoSuppressionActive =
                            false;
                }
                final VoiceDictationController session = observer.session;
                if (session.active) {
                    session.checkRecognizer();
                }
            } catch (RuntimeException e) {
                TextFieldHelper.logFailure(e, "Speech observer failed: ", "AccessiMindHost");
            }
        }
    }

    public static void checkMainThread() {
        // Returns quietly on the main looper; otherwise it calls AppLog.report and then returns.
        if (Looper.myLooper() == Looper.getMainLooper()) return;
        AppLog.report("Main thread required");
    }
}
