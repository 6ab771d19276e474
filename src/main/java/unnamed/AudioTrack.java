/*
 * One playable file found in a plug-in's audio folder: its document uri and the title shown for it.
 */
package unnamed;

import android.net.Uri;

public final class AudioTrack {
    public final Uri uri;
    public final String title;

    public AudioTrack(Uri uri, String title) {
        this.uri = uri;
        this.title = title;
    }
}
