/*
 * Exposes ConfigDefaults.DEFAULT as a constant inherited by implementing types.
 */
package unnamed;

public interface DefaultsHolder {
    ConfigDefaults defaults = ConfigDefaults.DEFAULT;
}
