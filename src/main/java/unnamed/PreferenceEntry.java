/*
 * A plugin command offered as a switch in the reader menu settings: its key, title and whether it
 * is switched on.
 */
package unnamed;

public final class PreferenceEntry {
    public final String key;
    public final String title;
    public final boolean enabled;

    public PreferenceEntry(String key, String title, boolean enabled) {
        this.key = key;
        this.title = title;
        this.enabled = enabled;
    }
}
