/*
 * Marks the preview player as prepared and starts playback.
 */
package unnamed;

import android.media.MediaPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PreparedHandler implements MediaPlayer.OnPreparedListener {
    public final AtomicBoolean prepared;

    public PreparedHandler(AtomicBoolean prepared) {
        this.prepared = prepared;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        prepared.set(true);
        player.start();
    }
}
