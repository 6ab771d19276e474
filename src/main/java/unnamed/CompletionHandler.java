/*
 * Runs the preview's release task when the player finishes.
 */
package unnamed;

import android.media.MediaPlayer;

public final class CompletionHandler implements MediaPlayer.OnCompletionListener {
    public final Runnable task;

    public CompletionHandler(Runnable task) {
        this.task = task;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        task.run();
    }
}
