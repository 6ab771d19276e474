/*
 * A singleton Converter; loading the class registers one TypeRegistry3 entry that pairs
 * AnnotatedType with IndexedValue(1).
 */
package unnamed;

public final class ClassSpecificRegistrar implements Converter {
  public static final ClassSpecificRegistrar INSTANCE = new ClassSpecificRegistrar();

  static {
    TypeRegistry3.registerAll(
        TypeRegistry3.createEntry(
            AnnotatedType.class,
            new IndexedValue(1)));
  }

  @Override
  public final void accept(Object value, Object data) {
    if (value == null) {
      ArgumentHolder holder = (ArgumentHolder) data;
      throw null;
    }
    throw new ClassCastException();
  }
}
