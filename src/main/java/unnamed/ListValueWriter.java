/*
 * Singleton Converter whose static block registers a RetentionHint property through TypeRegistry3;
 * write throws in every case: throw null for a null message, ClassCastException otherwise.
 */
package unnamed;

public final class ListValueWriter implements Converter {
  public static final ListValueWriter INSTANCE = new ListValueWriter();

  static {
    TypeRegistry3.build(TypeRegistry3.ofProperty(RetentionHint.class, new FieldInfoFactoryC(1)));
  }

  @Override
  public final void write(Object message, Object stateBuilder) {
    if (message == null) {
      ArgumentHolder holder = (ArgumentHolder) stateBuilder;
      throw null;
    }
    throw new ClassCastException();
  }
}
