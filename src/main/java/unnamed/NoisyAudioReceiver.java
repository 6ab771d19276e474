/*
 * Registered by PluginAudioPlaybackService while it plays: when audio is about to come out of the
 * loudspeaker (headphones unplugged), the loaded track is paused and stays paused until the user
 * resumes it. Kind 3 belongs to PluginAutomationManager instead: when the user unlocks the
 * device, the plug-in list is loaded again.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.ixlezo.accessimindreader.plugins.PluginAudioPlaybackService;

public final class NoisyAudioReceiver extends BroadcastReceiver {
    public final int kind;
    public final PluginAudioPlaybackService service;
    public final PluginAutomationManager manager;

    public NoisyAudioReceiver(int kind, PluginAudioPlaybackService service) {
        this.kind = kind;
        this.service = service;
        this.manager = null;
    }

    public NoisyAudioReceiver(int kind, PluginAutomationManager manager) {
        this.kind = kind;
        this.service = null;
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Kind 3 is registered for ACTION_USER_UNLOCKED only.
        if (kind == 3) {
            manager.reload();
            return;
        }
        if (intent != null && AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            service.suspendTrack(service.track);
        }
    }
}
