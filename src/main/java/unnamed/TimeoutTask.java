/*
 * Posted with a delay while the plug-in run review looks up the audio folder's name: when it runs
 * (or the review dialog closes first) the lookup is cancelled, so the dialog keeps its generic
 * folder text.
 */
package unnamed;

import android.os.CancellationSignal;

public final class TimeoutTask implements Runnable {
    public final int kind;
    public final CancellationSignal signal;

    public TimeoutTask(int kind, CancellationSignal signal) {
        this.kind = kind;
        this.signal = signal;
    }

    @Override
    public final void run() {
        signal.cancel();
    }
}
