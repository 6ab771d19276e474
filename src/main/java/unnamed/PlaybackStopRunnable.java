/*
 * Posted to the main thread by PluginAudioPlaybackService.releaseTrack: once the track is no
 * longer current, the service tears it down if it is still the one loaded.
 */
package unnamed;

import com.ixlezo.accessimindreader.plugins.PluginAudioPlaybackService;

public final class PlaybackStopRunnable implements Runnable {
    public final PluginAudioTrack track;
    public final int kind;

    public PlaybackStopRunnable(PluginAudioTrack track, int kind) {
        this.track = track;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PluginAudioPlaybackService service = PluginAudioPlaybackService.instance;
        // Kind 1 is a plug-in's pause: the track was marked inactive before this was posted.
        if (kind == 1) {
            if (service != null) service.suspendTrack(track);
            return;
        }
        if (service != null && service.track == track) {
            service.teardownService();
        }
    }
}
