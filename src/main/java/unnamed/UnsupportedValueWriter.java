/*
 * Singleton Converter whose static block registers, through TypeRegistry3, nested ProtoField
 * properties with tags 3 and 2 wrapped around an ArityFactory2; write throws in every case, throw
 * null for a null message and ClassCastException otherwise.
 */
package unnamed;

public final class UnsupportedValueWriter implements Converter {
  public static final UnsupportedValueWriter INSTANCE = new UnsupportedValueWriter();

  static {
    TypeRegistry3.build(
        TypeRegistry3.withProperty(
            ProtoField.class,
            TypeRegistry3.withTag(
                TypeRegistry3.withProperty(
                    ProtoField.class,
                    TypeRegistry3.withTag(
                        TypeRegistry3.withProperty(ProtoField.class, new ArityFactory2(1)),
                        2)),
                3)));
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
