/*
 * Copies the six slots of a ComponentBuilder into typed final fields. Each slot is cast here, so a
 * slot of the wrong type throws ClassCastException at construction, while a null slot stays null.
 */
package unnamed;

public final class ComponentBundle {
  public final ProfileSettings first;
  public final ColorSettings second;
  public final FontSettings third;
  public final LayoutSettings fourth;
  public final SoundSettings fifth;
  public final InferenceEvent sixth;
  

  public ComponentBundle(ComponentBuilder builder) {
      first = (ProfileSettings) builder.first;
      second = (ColorSettings) builder.second;
      third = (FontSettings) builder.third;
      fourth = (LayoutSettings) builder.fourth;
      fifth = (SoundSettings) builder.fifth;
      sixth = (InferenceEvent) builder.sixth;
  }
}
