/*
 * Braille display state of one reader session. The display is off (enabled false, no braille
 * session) until a braille display connects; events and keys then go to it. Main thread only.
 */
package unnamed;

import android.os.Looper;

import com.ixlezo.accessimindsdk.host.ReaderContext;

public final class BrailleToggleController implements AutoCloseable {
    public final ReaderContext host;
    public boolean enabled;
    public boolean paused;
    public boolean closed;
    public boolean idleTimerDisabled;
    public BrailleSession brailleSession;
    /** The display driver the events go to; not ready until a display service binds its output. */
    public final BrailleServiceController driver = new BrailleServiceController();
    /** The braille keyboard's listener, polled on every key. */
    public final BrailleImeBridge bridge = new BrailleImeBridge(this);
    /** Key interception of the connected display; null until one connects. */
    public KeyGate gate;

    public BrailleToggleController(ReaderContext host) {
        this.host = host;
    }

    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Braille display state used off the main thread");
        }
    }

    @Override
    public void close() {
        closed = true;
        enabled = false;
        brailleSession = null;
    }
}
