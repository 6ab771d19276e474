/*
 * Runs the preview's failure task when the player reports an error; the error counts as handled.
 */
package unnamed;

import android.media.MediaPlayer;

public final class ErrorHandler implements MediaPlayer.OnErrorListener {
    public final Runnable task;

    public ErrorHandler(Runnable task) {
        this.task = task;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        task.run();
        return true;
    }
}
