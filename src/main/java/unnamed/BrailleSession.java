/*
 * Runs one braille input session on the main thread. The constructor builds feedback and host
 * controllers around a BrailleInputSession, closes the session held in the static current field,
 * registers the new controllers with BrailleIme and installs a callback on the input session.
 * close() undoes these steps in turn. Each step has its own try block, so one failure does not
 * skip later cleanup. flushPending() suspends the reader and cancels a queued BrailleInputJob when
 * dirty is set, and close() calls it first.
 */
package unnamed;

import android.os.Looper;

import com.google.android.accessibility.brailleime.BrailleIme;

public final class BrailleSession implements AutoCloseable {

    public BrailleInputJob pending;
    public boolean dirty;
    /**
     * The session whose constructor last finished; only that same session's close() clears it.
     */
    public static BrailleSession current;
    public final ServiceAdapter callback;
    public final BrailleInputSession context;
    public final FeedbackController cache;
    public final SoundResourceProvider listener;
    public final BrailleHostController renderer;
    public boolean closed;

    public BrailleSession(BrailleInputSession context) {
        FeedbackController brailleKeyboardView = new FeedbackController(context.host);
        SoundResourceProvider brailleIme = new SoundResourceProvider(context);
        this.callback = new ServiceAdapter(2, this);
        checkMainThread();
        this.context = context;
        this.cache = brailleKeyboardView;
        this.cache.eventResolver = new SoundResourceProvider(context);
        this.cache.session = new SoundResourceProvider(context);
        // Under the cache lock, each custom sound is unloaded from the pool and dropped from
        // loadedSoundIds and pendingPlays, so this session starts with no custom sounds.
        synchronized (this.cache.lock) {
            for (Integer id : this.cache.customSoundIds.values()) {
                this.cache.soundPool.unload(id);
                this.cache.loadedSoundIds.remove(id);
                this.cache.pendingPlays.remove(id);
            }
            this.cache.customSoundIds.clear();
        }
        this.listener = brailleIme;
        this.renderer = new BrailleHostController(context, this.cache);
        BrailleSession previous = current;
        // The previous session is closed before registering because its close() still finds itself
        // current and calls setControllers with nulls, which would wipe this session's controllers
        // if done afterwards.
        try {
            if (previous != null) {
                previous.close();
            }
            BrailleIme.setControllers(context.host, this.renderer.inputController, this.renderer.adapter, callback);
            RunnableTask callback = new RunnableTask(3, this);
            BrailleInputSession.checkMainThread();
            context.callback = callback;
            // Set last, so this becomes current only when every step above succeeded.
            current = this;
        } catch (RuntimeException | Error error) {
            // Marking closed makes a later close() do nothing. Renderer and cache are released
            // separately, and their failures are attached to the original error as suppressed.
            this.closed = true;
            try {
                this.renderer.close();
            } catch (RuntimeException | Error suppressed) {
                mergeErrors(error, suppressed);
            }
            try {
                this.cache.release();
            } catch (RuntimeException | Error suppressed) {
                mergeErrors(error, suppressed);
            }

            throw error;
        }
    }

    /**
     * With no earlier error the new one is returned; otherwise it is added as suppressed and the
     * first kept. The identity check avoids self-suppression, which addSuppressed rejects.
     */
    public static Throwable mergeErrors(Throwable error, Throwable suppressed) {
        if (error == null) {
            return suppressed;
        } else {
            if (error != suppressed) {
                error.addSuppressed(suppressed);
            }

            return error;
        }
    }

    /**
     * Only logs when off the main thread; the caller continues.
     */
    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppLog.error("Braille lifecycle requires the main thread");
        }
    }

    @Override
    public final void close() {
        checkMainThread();
        // closed is set after flushPending because flushPending does nothing once closed is true.
        if (!this.closed) {
            Throwable error = null;
            try {
                this.flushPending();
            } catch (RuntimeException | Error caught) {
                error = caught;
            }
            this.closed = true;
            if (this.context != null) {
                try {
                    BrailleInputSession.checkMainThread();
                    this.context.callback = null;
                } catch (RuntimeException | Error caught) {
                    error = mergeErrors(error, caught);
                }
            }

            try {
                this.renderer.close();
            } catch (RuntimeException | Error caught) {
                error = mergeErrors(error, caught);
            }

            try {
                this.cache.release();
            } catch (RuntimeException | Error caught) {
                error = mergeErrors(error, caught);
            }

            // Unregisters only if no newer session replaced this one, so closing an older session
            // leaves a newer one's controllers in place.
            if (current == this) {
                current = null;
                try {
                    BrailleIme.setControllers(this.context.host, null, null, null);
                } catch (RuntimeException | Error caught) {
                    error = mergeErrors(error, caught);
                }
            }

            // Only RuntimeException or Error are caught above, so the cast holds; the first
            // failure is thrown with the rest suppressed.
            if (error instanceof Error) {
                throw (Error) error;
            } else if (error != null) {
                throw (RuntimeException) error;
            }
        }
    }

    public final void flushPending() {
        checkMainThread();
        // dirty and pending are cleared before calling out, so a reader or job that throws is not
        // retried on the next flush.
        if (!this.closed && this.dirty) {
            this.dirty = false;
            BrailleInputJob action = this.pending;
            this.pending = null;
            Throwable error = null;
            try {
                BrailleImeForReader reader = this.renderer.readerListener;
                if (reader != null) {
                    reader.onReaderSuspended();
                }
            } catch (RuntimeException | Error caught) {
                error = caught;
            }

            if (action != null) {
                try {
                    action.cancel();
                } catch (RuntimeException | Error caught) {
                    error = mergeErrors(error, caught);
                }
            }

            if (error instanceof Error) {
                throw (Error) error;
            } else if (error != null) {
                throw (RuntimeException) error;
            }
        }
    }
}
