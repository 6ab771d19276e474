/*
 * Holds one Connection that is set at construction and cannot be changed.
 */
package unnamed;

public final class ConfigHolder {
    public final Connection config;

    public ConfigHolder(Connection config) {
        this.config = config;
    }
}
