/*
 * Holds a shared Converter instance, and class loading registers a schema for ValueOption through
 * TypeRegistry3. The schema nests four ValueOption message layers around an ArityFactory3(1)
 * field.
 */
package unnamed;

public final class TypeRegistry2 implements Converter {
   public static final TypeRegistry2 INSTANCE;

   @Override
   public final void convert(Object from, Object to) {
      if (from == null) {
         ArgumentHolder destination = (ArgumentHolder)to;
         throw null;
      } else {
         throw new ClassCastException();
      }
   }

   static {
      // These three locals and ValueOption.class all refer to the same class, so every layer of
      // the registered schema describes ValueOption.
      Class<ValueOption> valueClass1 = ValueOption.class;
      Class<ValueOption> valueClass = ValueOption.class;
      Class<ValueOption> secondValueClass = ValueOption.class;
      INSTANCE = new TypeRegistry2();
      // Registers the nested ValueOption schema with tags 2, 3 and 4.
      TypeRegistry3.register(TypeRegistry3.messageType(
         ValueOption.class,
         TypeRegistry3.withTag(
            TypeRegistry3.messageType(
               secondValueClass, TypeRegistry3.withTag(TypeRegistry3.messageType(valueClass, TypeRegistry3.withTag(TypeRegistry3.messageType(valueClass1, new ArityFactory3(1)), 2)), 3)
            ),
            4
         )
      ));
   }
}
