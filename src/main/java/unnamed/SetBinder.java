/*
 * Exposes one shared converter INSTANCE. Its static initializer runs once, when the class loads,
 * and registers with Registry a type annotation chain built on AnnotatedType, an
 * AnnotatedTypeFactory of 1 and typeAt 2.
 */
package unnamed;

public final class SetBinder implements Converter {

  public static final SetBinder INSTANCE = new SetBinder();

  static {
    Class<AnnotatedType> type = AnnotatedType.class;
    Registry.register(Registry.annotateType(AnnotatedType.class,
        Registry.typeAt(Registry.annotateType(type, new AnnotatedTypeFactory(1)), 2)));
  }

  @Override
  public final void bind(Object t, Object h) {
    if (t == null) {
      ArgumentHolder holder = (ArgumentHolder) h;
      throw null;
    }
    throw new ClassCastException();
  }
}
