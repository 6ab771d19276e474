/*
 * accept never returns: a null value casts the target to Binding and throws NullPointerException,
 * any other value throws ClassCastException. Loading the class registers a chain that maps Entity
 * three times, starting from FieldMapper(1) and linking with 2 and then 3.
 */
package unnamed;

public final class Ej4Encoder implements Acceptor {
   public static final Ej4Encoder INSTANCE = new Ej4Encoder();

   @Override
   public final void accept(Object value, Object target) {
      if (value == null) {
         Binding binding = (Binding) target;
         throw null;
      }
      throw new ClassCastException();
   }

   static {
      Class<Entity> first = Entity.class;
      Class<Entity> second = Entity.class;
      FieldRegistry.register(FieldRegistry.mapEntity(Entity.class, FieldRegistry.linkEntity(FieldRegistry.mapEntity(second, FieldRegistry.linkEntity(FieldRegistry.mapEntity(first, new FieldMapper(1)), 2)), 3)));
   }
}
