/*
 * Loading the class registers a ProtoField declaration made of four declareMessage layers around
 * an ArityFactory2(1), with withNumber 2, 3 and 4 between them, innermost first. convert never
 * returns: with a null registry it casts instance to ArgumentHolder and then throws null, and any
 * other registry gets a ClassCastException.
 */
package unnamed;

public final class ProtoTypeRegistrarA implements Converter {
   public static final ProtoTypeRegistrarA INSTANCE = new ProtoTypeRegistrarA();

   static {
      final Class<ProtoField> protoFieldClass = ProtoField.class;
      TypeRegistry3.register(TypeRegistry3.declareMessage(ProtoField.class, TypeRegistry3.withNumber(
         TypeRegistry3.declareMessage(protoFieldClass, TypeRegistry3.withNumber(TypeRegistry3.declareMessage(protoFieldClass,
         TypeRegistry3.withNumber(TypeRegistry3.declareMessage(protoFieldClass, new ArityFactory2(1)), 2)), 3)), 4)));
   }

   @Override
   public final void convert(Object registry, Object instance) {
      if (registry == null) {
         ArgumentHolder builder = (ArgumentHolder) instance;
         throw null;
      }
      throw new ClassCastException();
   }
}
