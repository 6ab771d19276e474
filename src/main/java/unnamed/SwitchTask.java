package unnamed;

import android.media.MediaPlayer;
import android.os.CancellationSignal;

import com.ixlezo.accessimind.AmVoiceActionEngine;
import com.ixlezo.accessimindreader.plugins.PluginAudioPlaybackService;

import java.io.IOException;
import java.util.List;

/**
 * Posted by AmVoiceActionEngine when a spoken name matches several numbers (or no exact one): on
 * the main thread it opens the chooser of numbers for that name. Kind 12 prepares a plugin audio
 * track on PluginAudioPlaybackService's executor and hands the player to the service.
 */
public final class SwitchTask implements Runnable {
    public final AmVoiceActionEngine engine;
    public final String name;
    public final List targets;
    public final int kind;
    public final PluginAudioPlaybackService service;
    public final PluginAudioTrack track;
    public final CancellationSignal signal;

    public SwitchTask(AmVoiceActionEngine engine, String name, List targets, int kind) {
        this.engine = engine;
        this.name = name;
        this.targets = targets;
        this.kind = kind;
        this.service = null;
        this.track = null;
        this.signal = null;
    }

    public SwitchTask(PluginAudioPlaybackService service, PluginAudioTrack track, CancellationSignal signal, int kind) {
        this.engine = null;
        this.name = null;
        this.targets = null;
        this.kind = kind;
        this.service = service;
        this.track = track;
        this.signal = signal;
    }

    @Override
    public final void run() {
        if (kind == 12) {
            prepareTrack();
            return;
        }
        AmVoiceActionEngine.dispatchCallNamedContact(engine, name, targets);
    }

    public final void prepareTrack() {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioAttributes(PluginAudioPlaybackService.playbackAttributes);
            player.setDataSource(service, track.uri);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            player.release();
            // A file that cannot be played ends the track, unless it was replaced meanwhile.
            PluginAudioPlaybackService.mainHandler.post(() -> {
                if (!signal.isCanceled() && service.track == track) service.teardownService();
            });
            return;
        }
        PluginAudioPlaybackService.mainHandler.post(() -> {
            // releaseAll cancels the signal, so a replaced or released track gives its player up.
            if (signal.isCanceled() || service.track != track) {
                player.release();
                return;
            }
            service.mediaPlayer = player;
            service.playRequested = true;
            // The end of the file releases the track like a stop.
            player.setOnCompletionListener(done -> {
                synchronized (PluginAudioPlaybackService.lock) {
                    PluginAudioPlaybackService.releaseTrack(track);
                }
            });
            service.startPlayback();
        });
    }
}
