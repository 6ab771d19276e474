/*
 * Exposes a shared converter instance and, when the class is first loaded, registers with
 * TypeRegistry3 a chain built from ArityFactory(1) by three bindField calls for ProtoField, with
 * withIndex 2 and 3 between them.
 */
package unnamed;

public final class ProtoFieldConverter implements Converter {
   public static final ProtoFieldConverter INSTANCE;

   @Override
   public final void accept(Object value, Object context) {
      if (value == null) {
         ProtoWriter writer = (ProtoWriter) context;
         throw null;
      } else {
         throw new ClassCastException();
      }
   }

   static {
      INSTANCE = new ProtoFieldConverter();
      TypeRegistry3.register(TypeRegistry3.bindField(ProtoField.class, TypeRegistry3.withIndex(TypeRegistry3.bindField(ProtoField.class, TypeRegistry3.withIndex(TypeRegistry3.bindField(ProtoField.class, new ArityFactory(1)), 2)), 3)));
   }
}
