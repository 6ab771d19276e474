/*
 * MediaPlayer error listener shared by several owners, where kind picks how target is cast and
 * handled: the plugin playback service, the sound preference preview, or an import failure
 * runnable.
 */
package unnamed;

import android.media.MediaPlayer;

import com.ixlezo.accessimind.settings.SoundSetting;
import com.ixlezo.accessimindreader.plugins.PluginAudioPlaybackService;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final int kind;
    public final Object target;

    public PlaybackErrorListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        switch (this.kind) {
            case 0:
                PluginAudioPlaybackService pluginAudioPlaybackService = (PluginAudioPlaybackService) this.target;
                // An error from a player that is no longer the service's current one is ignored,
                // so a stale player cannot tear down the service; the error is still reported as
                // handled.
                if (mediaPlayer == pluginAudioPlaybackService.mediaPlayer) {
                    pluginAudioPlaybackService.teardownService();
                }
                return true;
            case 1:
                return SoundSetting.SoundPreferenceFragment.onPreviewError((SoundSetting.SoundPreferenceFragment) this.target, mediaPlayer, i, i2);
            default:
                ((ImportFailureRunnable) this.target).run();
                return true;
        }
    }
}
