/*
 * Holds a profile's settings copied from a SettingsBuilder when the object is built. Each builder
 * value is cast to its field's type, so a value of another type throws ClassCastException in the
 * constructor, while null values stay null. The boxed Boolean and Integer fields can therefore
 * also be null.
 */
package unnamed;

public final class ProfileSettings {
   public final String name;
   public final String label;
   public final String code;
   public final String path;
   public final ImmutableObjectArray mode;
   public final String prompt;
   public final Boolean enabled;
   public final Boolean visible;
   public final Boolean locked;
   public final Integer sortOrder;
   public final Integer rank;

   public ProfileSettings(SettingsBuilder builder) {
      this.name = (String)builder.name;
      this.label = (String)builder.label;
      this.code = (String)builder.code;
      this.path = (String)builder.path;
      this.mode = (ImmutableObjectArray)builder.mode;
      this.prompt = (String)builder.prompt;
      this.enabled = (Boolean)builder.enabled;
      this.visible = (Boolean)builder.visible;
      this.locked = (Boolean)builder.locked;
      this.sortOrder = (Integer)builder.sortOrder;
      this.rank = (Integer)builder.rank;
   }
}
