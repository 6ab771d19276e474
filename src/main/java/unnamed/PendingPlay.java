/*
 * A play request that waits for its sound to finish loading; it keeps the volume to play at.
 */
package unnamed;

public final class PendingPlay {
    public final float volume;

    public PendingPlay(float volume) {
        this.volume = volume;
    }
}
