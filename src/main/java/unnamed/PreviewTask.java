/*
 * The two tasks of a sound theme preview. Kind 18 ends the preview once: it stops the player if
 * preparation finished and releases it. Kind 19 runs when the player fails or setup throws, and
 * hands over to the kind 18 task.
 */
package unnamed;

import android.media.MediaPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PreviewTask implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object target;
    private boolean done;

    public PreviewTask(Object owner, int kind, Object target) {
        this.owner = owner;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 19) {
            ((Runnable) target).run();
            return;
        }
        // Completion, error and the ten-second timeout may all arrive; only the first releases.
        synchronized (this) {
            if (done) return;
            done = true;
        }
        MediaPlayer player = (MediaPlayer) target;
        try {
            if (((AtomicBoolean) owner).get()) player.stop();
        } catch (IllegalStateException ignored) {
        }
        player.release();
    }
}
