/*
 * A singleton converter whose class initialization registers ProtoField with TypeRegistry3 once,
 * as four nested newOneOfField entries.
 */
package unnamed;

public final class ProtoFieldRegistration implements Converter {
   public static final ProtoFieldRegistration INSTANCE = new ProtoFieldRegistration();

   static {
      // Read from the inside out: the innermost entry wraps ArityFactory2(1), and field numbers 2,
      // 3 and 4 are applied in turn between the outer levels before the outermost entry is
      // registered.
      TypeRegistry3.register(TypeRegistry3.newOneOfField(ProtoField.class,
            TypeRegistry3.withOneOfFieldNumber(TypeRegistry3.newOneOfField(ProtoField.class,
            TypeRegistry3.withOneOfFieldNumber(TypeRegistry3.newOneOfField(ProtoField.class,
            TypeRegistry3.withOneOfFieldNumber(TypeRegistry3.newOneOfField(ProtoField.class, new ArityFactory2(1)), 2)),
            3)), 4)));
   }

   @Override
   public final void convert(Object value, Object holder) {
      if (value == null) {
         ArgumentHolder argumentHolder = (ArgumentHolder) holder;
         throw null;
      }
      throw new ClassCastException();
   }
}
