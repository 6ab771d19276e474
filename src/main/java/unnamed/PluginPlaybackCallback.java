/*
 * Routes media session controls for one plugin audio track to PluginAudioPlaybackService. Play
 * asks the service to resume the track through a foreground service intent, pause suspends it, and
 * stop or the user-stop custom action releases it. Play and stop run under the service's shared
 * lock.
 */
package unnamed;

import android.content.Intent;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Bundle;

import com.ixlezo.accessimindreader.plugins.PluginAudioPlaybackService;

public final class PluginPlaybackCallback extends MediaSession.Callback {

    public final PluginAudioPlaybackService service;

    public final PluginAudioTrack request;

    public PluginPlaybackCallback(PluginAudioPlaybackService service, PluginAudioTrack request) {
        this.service = service;
        this.request = request;
    }
    @Override
    public final void onPlay() {
      synchronized (PluginAudioPlaybackService.lock) {
        // Ignored unless this callback's track is still the current one and no resume is pending;
        // the resuming flag stops duplicate resume intents.
        if (PluginAudioPlaybackService.currentTrack != request || request.resuming) {
          return;
        }
        request.resuming = true;
        try {
          // The track id is carried as the URI's scheme-specific part; a non-null result means the
          // service start was accepted, so resuming stays true.
          if (service.startForegroundService(
                  new Intent(service, PluginAudioPlaybackService.class)
                      .setAction("plugin.audio.resume")
                      .setData(Uri.fromParts("plugin-audio", request.key, null)))
              != null) {
            return;
          }
        } catch (RuntimeException ex) {
          // Fall through and clear the flag.
        }

        // Reached when the start call returned null or threw, so a later play can try again.
        request.resuming = false;
      }
    }

    @Override
    public final void onPause() {
        service.suspendTrack(request);
    }

    @Override
    public final void onStop() {
        synchronized (PluginAudioPlaybackService.lock) {
        PluginAudioPlaybackService.releaseTrack(request);
        }
    }

    @Override
    public final void onCustomAction(String action, Bundle extras) {
        if ("plugin.audio.user_stop".equals(action)) {
        onStop();
        }
    }
}
