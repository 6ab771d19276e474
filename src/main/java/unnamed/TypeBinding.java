/*
 * Registers a Record descriptor with tag 1 when the class loads; accept always throws.
 */
package unnamed;

public final class TypeBinding implements Acceptor {
   public static final TypeBinding INSTANCE = new TypeBinding();

   static {
      Registry2.register(Registry2.of(Record.class, new ProtobufTagImpl(1)));
   }

   // Never completes normally.
   @Override
   public final void accept(Object target, Object value) {
      if (target == null) {
         Binding binding = (Binding)value;
         throw null;
      }

      throw new ClassCastException();
   }
}
