/*
 * One audio file a plugin asked to play: the plugin's id, the file's content uri, its title, and
 * the random key that names it in the playback service's command uris. active is cleared by a
 * pause and set again by a user resume; resuming marks a resume request under way. Both are
 * guarded by PluginAudioPlaybackService.lock.
 */
package unnamed;

import android.net.Uri;

import java.util.UUID;

public final class PluginAudioTrack {
    public final String key = UUID.randomUUID().toString();
    public final String id;
    public final Uri uri;
    public final String title;
    public boolean active = true;
    public boolean resuming;

    public PluginAudioTrack(String id, Uri uri, String title) {
        this.id = id;
        this.uri = uri;
        this.title = title;
    }
}
