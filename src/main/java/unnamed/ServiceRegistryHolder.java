/*
 * Provides one shared instance and, when the class is initialized, registers with Registry2 a
 * chain that nests typed Entity wrappers and indexed wrappers (indices 2, 3, 4 from inside out)
 * around a FieldMapper; accept never returns normally.
 */
package unnamed;

public final class ServiceRegistryHolder implements Acceptor {
   public static final ServiceRegistryHolder INSTANCE = new ServiceRegistryHolder();

   static {
      Registry2.register(Registry2.typed(Entity.class, Registry2.indexed(Registry2.typed(Entity.class, Registry2.indexed(Registry2.typed(Entity.class, Registry2.indexed(Registry2.typed(Entity.class, new FieldMapper(1)), 2)), 3)), 4)));
   }

   @Override
   public final void accept(Object target, Object binding) {
      if (target == null) {
         Binding typedBinding = (Binding) binding;
         throw null;
      }
      throw new ClassCastException();
   }
}
