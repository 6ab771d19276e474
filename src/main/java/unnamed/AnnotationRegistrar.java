/*
 * Installs a field mapping for Entity through Registry2 when the class first loads: an inner
 * mapField with FieldMapper(1), wrapped by withFlag with 2, wrapped by an outer mapField. INSTANCE
 * is the shared Acceptor.
 */
package unnamed;

public final class AnnotationRegistrar implements Acceptor {
   public static final AnnotationRegistrar INSTANCE = new AnnotationRegistrar();

   static {
      Class<Entity> entityClass = Entity.class;
      Registry2.install(Registry2.mapField(Entity.class, Registry2.withFlag(Registry2.mapField(entityClass, new FieldMapper(1)), 2)));
   }

   @Override
   public void accept(Object receiver, Object manager) {
      if (receiver == null) {
         Binding binding = (Binding)manager;
         throw null;
      } else {
         throw new ClassCastException();
      }
   }
}
