/*
 * Holds the fetched remote config values the translator reads.
 */
package unnamed;

public final class RemoteConfigHolder {
    public final RemoteConfigValues values;

    public RemoteConfigHolder(RemoteConfigValues values) {
        this.values = values;
    }
}
