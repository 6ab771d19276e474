/*
 * Registers a descriptor for ConverterTarget with ids 1, 2 and 3 when the class loads; accept
 * always throws.
 */
package unnamed;

public final class MessageFieldBinding implements Acceptor {
   public static final MessageFieldBinding INSTANCE = new MessageFieldBinding();

   static {
      Class targetClass = ConverterTarget.class;
      Registry2.register(StringJoiner2.join(ConverterTarget.class, Registry2.withId(StringJoiner2.join(targetClass, Registry2.withId(StringJoiner2.join(targetClass, new ProtobufTag(1)), 2)), 3)));
   }

   // Never completes normally.
   @Override
   public final void accept(Object target, Object value) {
      // A null target throws a NullPointerException, after a cast of value that fails with a
      // ClassCastException for a non-Binding. Any other target throws ClassCastException.
      if (target == null) {
         Binding binding = (Binding)value;
         throw null;
      }

      throw new ClassCastException();
   }
}
