/*
 * Announcements of one reader session (notifications, clock, battery, chat). speak hands one to
 * the service at once when its gate allows it and reports the outcome to its completion; enqueue
 * holds a deferred announcement until the reader has stopped speaking, then runs it if its gate
 * still allows it; cancel drops the held announcements of one owner, or all for a null owner.
 * Main thread only, like the ReaderContext that owns it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.ixlezo.accessimindsdk.host.ReaderContext;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Objects;
import java.util.function.BooleanSupplier;

public final class AnnouncementQueue {
    /** How often held announcements check whether the reader has gone quiet. */
    private static final long POLL_MILLIS = 250;

    public final ReaderContext host;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Held> held = new ArrayDeque<>();
    private final Runnable drain = this::drain;

    public AnnouncementQueue(ReaderContext host) {
        this.host = host;
    }

    /** True while the session can still speak. */
    public boolean isActive() {
        return host.isReady();
    }

    public void enqueue(String owner, BooleanSupplier ready, Runnable speak, SpeechCompletion completion) {
        held.add(new Held(owner, ready, speak, completion));
        handler.removeCallbacks(drain);
        handler.postDelayed(drain, POLL_MILLIS);
    }

    public boolean speak(int stream, String text, boolean interrupt, String owner,
            BooleanSupplier ready, SpeechCompletion completion) {
        boolean spoken = isActive() && host.service.isAnnouncementSpeechAllowed(stream)
                && host.service.queueAnnouncement(stream, text, interrupt, owner, ready);
        if (completion != null) {
            completion.complete(spoken ? SpeechCompletion.SPOKEN : SpeechCompletion.NOT_SPOKEN);
        }
        return spoken;
    }

    public void cancel(String owner) {
        for (Iterator<Held> it = held.iterator(); it.hasNext(); ) {
            Held item = it.next();
            if (owner == null || Objects.equals(owner, item.owner)) {
                it.remove();
                item.done(SpeechCompletion.INTERRUPTED);
            }
        }
        if (held.isEmpty()) handler.removeCallbacks(drain);
    }

    private void drain() {
        if (!isActive()) {
            cancel(null);
            return;
        }
        if (host.isSpeaking()) {
            handler.postDelayed(drain, POLL_MILLIS);
            return;
        }
        while (!held.isEmpty()) {
            Held item = held.poll();
            boolean ready;
            try {
                ready = item.ready == null || item.ready.getAsBoolean();
            } catch (RuntimeException e) {
                ready = false;
            }
            if (ready) item.speak.run();
            item.done(ready ? SpeechCompletion.SPOKEN : SpeechCompletion.NOT_SPOKEN);
        }
    }

    private static final class Held {
        final String owner;
        final BooleanSupplier ready;
        final Runnable speak;
        final SpeechCompletion completion;

        Held(String owner, BooleanSupplier ready, Runnable speak, SpeechCompletion completion) {
            this.owner = owner;
            this.ready = ready;
            this.speak = speak;
            this.completion = completion;
        }

        void done(int status) {
            if (completion != null) completion.complete(status);
        }
    }
}
