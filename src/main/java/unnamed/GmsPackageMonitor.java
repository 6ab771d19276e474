/*
 * Watches the Google Play services package for UnlockMigrationReceiver's second role; listener is
 * the party told about package changes.
 */
package unnamed;

public final class GmsPackageMonitor {
    public Object listener;
}
