/*
 * encode never returns normally: a null obj throws NullPointerException through throw null, and
 * any other obj throws ClassCastException. When the class initializes, the static block registers
 * three nested ProtoField entries tagged 2 and 3.
 */
package unnamed;

public final class ProtoFieldEncoder implements Converter {
   @Override
   public final void encode(Object obj, Object visitor) {
      if (obj == null) {
         ArgumentHolder encoder = (ArgumentHolder)visitor;
         throw null;
      } else {
         throw new ClassCastException();
      }
   }

   public static final ProtoFieldEncoder INSTANCE = new ProtoFieldEncoder();

   static {
      TypeRegistry3.register(TypeRegistry3.newField(ProtoField.class,
            TypeRegistry3.withTag(TypeRegistry3.newField(ProtoField.class,
                  TypeRegistry3.withTag(TypeRegistry3.newField(ProtoField.class, new ArityFactory2(1)), 2)), 3)));
   }
}
