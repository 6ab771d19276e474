/*
 * Holds a shared instance whose class initializer registers an AnnotatedType binding nested three
 * deep, the innermost wrapping AnnotatedTypeConverter(1) and the outer two given levels 2 and 3 by
 * TypeRegistry3.withLevel; accept never returns normally.
 */
package unnamed;

public final class RegistrationAdapter implements Converter {

  public static final RegistrationAdapter INSTANCE = new RegistrationAdapter();

  static {
      TypeRegistry3.register(
          TypeRegistry3.bind(
              AnnotatedType.class,
              TypeRegistry3.withLevel(
                  TypeRegistry3.bind(
                      AnnotatedType.class,
                      TypeRegistry3.withLevel(
                          TypeRegistry3.bind(AnnotatedType.class, new AnnotatedTypeConverter(1)),
                          2)),
                  3)));
  }

  @Override
  public void accept(Object obj, Object obj2) {
    if (obj == null) {
      ArgumentHolder holder = (ArgumentHolder) obj2;
      throw null;
    }
    throw new ClassCastException();
  }
}
