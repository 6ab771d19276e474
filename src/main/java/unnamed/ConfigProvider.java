/*
 * Config source that can also return its Config object directly.
 */
package unnamed;

public interface ConfigProvider extends ConfigSource {
    Config getConfig();
}
