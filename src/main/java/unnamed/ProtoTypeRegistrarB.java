/*
 * Loading the class registers a RetentionHint declaration made of two nested declareRepeated
 * layers around a FieldInfoFactoryC(1), joined by withNumberList 2. convert never returns: with a
 * null registry it casts instance to ArgumentHolder and throws null, and any other registry gets a
 * ClassCastException.
 */
package unnamed;

public final class ProtoTypeRegistrarB implements Converter {
   public static final ProtoTypeRegistrarB INSTANCE = new ProtoTypeRegistrarB();

   static {
      final Class<RetentionHint> retentionHintClass = RetentionHint.class;
      TypeRegistry3.register(TypeRegistry3.declareRepeated(RetentionHint.class, TypeRegistry3.withNumberList(
         TypeRegistry3.declareRepeated(retentionHintClass, new FieldInfoFactoryC(1)), 2)));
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
