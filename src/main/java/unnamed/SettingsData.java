/*
 * An immutable snapshot of a setting's values, copied once from a SettingsBuilder with each field
 * cast to its type; a field holding another type throws ClassCastException, while a null field
 * stays null.
 */
package unnamed;

public final class SettingsData {
  public final Integer minValue;
  public final Integer maxValue;
  public final SettingKind kind;
  public final String key;
  public final String title;
  public final String description;
  public final String subtitle;
  public final String summary;
  /**
   * These boxed fields can hold null, so unboxing them without a check can throw.
   */
  public final Boolean required;
  public final Boolean enabled;
  public final Boolean visible;

  public SettingsData(SettingsBuilder builder) {
    title = (String) builder.title;
    subtitle = (String) builder.subtitle;
    summary = (String) builder.summary;
    description = (String) builder.description;
    kind = (SettingKind) builder.kind;
    key = (String) builder.key;
    enabled = (Boolean) builder.enabled;
    visible = (Boolean) builder.visible;
    required = (Boolean) builder.required;
    minValue = (Integer) builder.minValue;
    maxValue = (Integer) builder.maxValue;
  }
}
