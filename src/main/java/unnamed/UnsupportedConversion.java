/*
 * Registers a descriptor for Record with tags 1 and 2 when the class loads; its accept method
 * always throws.
 */
package unnamed;

public final class UnsupportedConversion implements Acceptor {
   public static final UnsupportedConversion INSTANCE = new UnsupportedConversion();

   static {
      Class recordClass = Record.class;
      Registry2.register(Registry2.of(recordClass, Registry2.withIndex(Registry2.of(recordClass, new ProtobufTagImpl(1)), 2)));
   }

   // Never completes normally.
   @Override
   public final void accept(Object target, Object value) {
      // A null target throws a NullPointerException. If value is not a Binding, the cast fails
      // first with a ClassCastException.
      if (target == null) {
         Binding binding = (Binding)value;
         throw null;
      }

      throw new ClassCastException();
   }
}
