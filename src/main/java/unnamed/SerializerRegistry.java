/*
 * Provides one shared instance and, on class initialization, registers with Registry2 a chain that
 * nests typed Record wrappers and indexed wrappers, indices 2 through 5 from inside out, around a
 * ProtobufTagImpl; accept never returns normally, throwing for a null target and
 * ClassCastException otherwise.
 */
package unnamed;

public final class SerializerRegistry implements Acceptor {
   public static final SerializerRegistry INSTANCE = new SerializerRegistry();

   static {
      Registry2.register(Registry2.typedRecord(Record.class, Registry2.indexedRecord(Registry2.typedRecord(Record.class, Registry2.indexedRecord(Registry2.typedRecord(Record.class, Registry2.indexedRecord(Registry2.typedRecord(Record.class, Registry2.indexedRecord(Registry2.typedRecord(Record.class, new ProtobufTagImpl(1)), 2)), 3)), 4)), 5)));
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
