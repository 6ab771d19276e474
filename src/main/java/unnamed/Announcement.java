/*
 * Holds a title, subtitle, enabled flag and action to run in public final fields that are set once
 * in a constructor and never changed.
 */
package unnamed;

public final class Announcement {

    public final CharSequence title;
    public final CharSequence subtitle;
    public final Runnable action;
    public final boolean enabled;

    public Announcement(CharSequence title, String subtitle, boolean enabled, Runnable action) {
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.action = action;
    }

    /**
     * Passes an empty string as the subtitle to the full constructor.
     */
    public Announcement(String title, boolean enabled, Runnable action) {
        this(title, "", enabled, action);
    }
}
