/*
 * Background work of the profiles screen (import, export, settings files): the same kind of work
 * as the sound themes screen's SoundThemeLoader; ProfilesActivity runs it on its executor and hands
 * the result to the screen's success callback.
 */
package unnamed;

public interface LoadTask extends SoundThemeLoader {
}
