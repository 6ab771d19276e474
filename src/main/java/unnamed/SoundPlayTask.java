/*
 * An AsyncTask that plays one loaded sound off the main thread and reports whether playback
 * started.
 */
package unnamed;

import android.media.SoundPool;
import android.os.AsyncTask;

public final class SoundPlayTask extends AsyncTask {

    public final float channelVolume;
    public final int soundId;
    public final float volume;
    public final SoundPool soundPool;

    public SoundPlayTask(SoundPool soundPool, int soundId, float channelVolume) {
        this.soundPool = soundPool;
        this.soundId = soundId;
        this.channelVolume = channelVolume;
        this.volume = 1.0f;
    }

    public final Object doInBackground(Object[] objArr) {
        // Plays at channelVolume on both the left and right channels, with priority 0 and no loop.
        // The field named volume goes in as the playback rate, fixed at 1.0. A stream ID of 0
        // means play failed, so the task returns false.
        return Boolean.valueOf(this.soundPool.play(this.soundId, this.channelVolume, this.channelVolume, 0, 0, this.volume) != 0);
    }
}
