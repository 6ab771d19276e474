/*
 * Exposes an annotation's arguments through getAttributes, which reads them from a LazyValue built
 * over the components' storage. The property reference in DELEGATED_PROPERTIES names that value
 * for the delegate lookup. The constructor rejects a null annotation or holder before doing any
 * other work.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

public final class LazyValueArguments extends LazyTypeHolder {
  public static final ReaderControl[] DELEGATED_PROPERTIES =
      new ReaderControl[] {
        new PropertyRef(LazyValueArguments.class, "allValueArguments", "getAllValueArguments()Ljava/util/Map;", 0)
      };
  public final LazyValue allValueArguments;

  public LazyValueArguments(AnnotationArgumentsReader annotation, SoundThemeManager c) {
    super(c, annotation, NameConstants.ANNOTATION);
    Objects.requireNonNull(annotation);
    Objects.requireNonNull(c);
    StorageProvider storage = ((ComponentsHolder) c.context).storage;
    IndexedInitializer initializer = new IndexedInitializer(25, this);
    // Calling getClass on storage throws NullPointerException if storage is null, before the lazy
    // value is created.
    storage.getClass();
    this.allValueArguments = new LazyValue(storage, initializer);
  }

  @Override
  public final Map getAttributes() {
    ReaderControl property = DELEGATED_PROPERTIES[0];
    return (Map) PropertyDelegates.getValue(this.allValueArguments, property);
  }
}
