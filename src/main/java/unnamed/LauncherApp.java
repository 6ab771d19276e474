/*
 * An app with a launcher entry, as listed in the profiles screen's app picker: title is its label,
 * subtitle its package name.
 */
package unnamed;

public final class LauncherApp {
    public final String title;
    public final String subtitle;

    public LauncherApp(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
