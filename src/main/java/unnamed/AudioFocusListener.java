/*
 * Audio focus changes for one focus request of PluginAudioPlaybackService. Changes for an older
 * request (another generation) or another track are ignored; a loss pauses the track until the
 * user resumes it.
 */
package unnamed;

import android.media.AudioManager;

import com.ixlezo.accessimindreader.plugins.PluginAudioPlaybackService;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final PluginAudioPlaybackService service;
    public final int generation;
    public final PluginAudioTrack track;

    public AudioFocusListener(PluginAudioPlaybackService service, int generation, PluginAudioTrack track) {
        this.service = service;
        this.generation = generation;
        this.track = track;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        if (generation != service.focusGeneration || service.track != track) {
            return;
        }
        // Any loss, ducking included, pauses the track; pausing gives the focus up, so only the
        // user's resume plays it again.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            service.suspendTrack(track);
        }
    }
}
