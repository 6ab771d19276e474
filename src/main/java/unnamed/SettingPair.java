/*
 * Snapshot of a SettingEntry's key and value, copied once at construction.
 */
package unnamed;

/**
 * A key and value pair copied from a setting entry.
 */
public final class SettingPair {
    public final String key;
    public final String value;

    public SettingPair(final SettingEntry setting) {
        key = setting.key;
        value = setting.value;
    }
}
