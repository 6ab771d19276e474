/*
 * Starts a MediaPlayer once it finishes preparing, unless the shared AtomicBoolean says playback
 * is paused. The flag is read when the callback fires, so a pause set during preparation stops the
 * start.
 */
package unnamed;

import android.media.MediaPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    public final AtomicBoolean paused;

    public PlayerPreparedListener(AtomicBoolean playbackPaused) {
        paused = playbackPaused;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if(!paused.get()) {
            mp.start();
        }
    }
}
