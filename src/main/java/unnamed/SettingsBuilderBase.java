/*
 * Abstract JsonTypeAdapter subclass that adds no members of its own.
 */
package unnamed;

public abstract class SettingsBuilderBase extends JsonTypeAdapter {
}
