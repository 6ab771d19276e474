/*
 * Installs, when the class first loads, a record mapping for Record with ProtobufTagImpl(1) into
 * Registry2; INSTANCE is the shared Acceptor.
 */
package unnamed;

public final class ServiceRegistrar implements Acceptor {
   public static final ServiceRegistrar INSTANCE = new ServiceRegistrar();

   static {
      Registry2.install(Registry2.mapRecord(Record.class, new ProtobufTagImpl(1)));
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
