package unnamed;

/**
 * accept never returns: a null value casts the target to Binding and throws NullPointerException,
 * any other value throws ClassCastException. Loading the class registers a chain that maps Record
 * three times, starting from ProtobufTagImpl(1) and linking with 2 and then 3.
 */
public final class Zs4Encoder implements Acceptor {
   public static final Zs4Encoder INSTANCE = new Zs4Encoder();

   @Override
   public final void accept(Object value, Object target) {
      if (value == null) {
         Binding binding = (Binding) target;
         throw null;
      }
      throw new ClassCastException();
   }

   static {
      Class<Record> first = Record.class;
      Class<Record> second = Record.class;
      FieldRegistry.register(FieldRegistry.mapRecord(Record.class, FieldRegistry.linkRecord(FieldRegistry.mapRecord(second, FieldRegistry.linkRecord(FieldRegistry.mapRecord(first, new ProtobufTagImpl(1)), 2)), 3)));
   }
}
