/*
 * Immutable record of eleven display and setting values, copied from a SettingsBuilder's fields
 * when it is built. Later reassignment of the builder's fields does not change an existing
 * snapshot.
 */
package unnamed;

public final class ScreenSettingsSnapshot {
    public final String title;
    public final String subtitle;
    public final String summary;
    public final String label;
    public final SettingsCategory style;
    public final String key;
    public final Boolean enabled;
    public final Boolean visible;
    public final Boolean required;
    public final Integer priority;
    public final Integer order;

    public ScreenSettingsSnapshot(SettingsBuilder builder) {
        super();
        // Each builder field is cast to its declared type, so a value of another type throws
        // ClassCastException; null values pass through unchanged.
        this.title = (String) builder.title;
        this.subtitle = (String) builder.subtitle;
        this.summary = (String) builder.summary;
        this.label = (String) builder.label;
        this.style = (SettingsCategory) builder.style;
        this.key = (String) builder.key;
        this.enabled = (Boolean) builder.enabled;
        this.visible = (Boolean) builder.visible;
        this.required = (Boolean) builder.required;
        this.priority = (Integer) builder.priority;
        this.order = (Integer) builder.order;
    }
}
