/*
 * An audio file of a plug-in's folder under the stable id the plug-in uses for it.
 */
package unnamed;

public final class AudioEntry {
    public final String id;
    public final AudioTrack audio;

    public AudioEntry(String id, AudioTrack audio) {
        this.id = id;
        this.audio = audio;
    }
}
