/*
 * Loading the class registers a RegisteredEnum declaration made of two nested declareEnum layers
 * around a ConfigFactory(1), joined by withPresence 2. convert never returns: with a null registry
 * it casts instance to ArgumentHolder and throws null, and any other registry gets a
 * ClassCastException.
 */
package unnamed;

public final class ProtoTypeRegistrarC implements Converter {
   public static final ProtoTypeRegistrarC INSTANCE = new ProtoTypeRegistrarC();

   static {
      final Class<RegisteredEnum> enumValueClass = RegisteredEnum.class;
      TypeRegistry3.register(TypeRegistry3.declareEnum(RegisteredEnum.class, TypeRegistry3.withPresence(
         TypeRegistry3.declareEnum(enumValueClass, new ConfigFactory(1)), 2)));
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
