/*
 * A singleton converter whose class initialization registers RetentionHint with TypeRegistry3
 * once, as eleven nested newMessage entries.
 */
package unnamed;

public final class RetentionHintRegistration implements Converter {
   public static final RetentionHintRegistration INSTANCE = new RetentionHintRegistration();

   static {
      // Read from the inside out: the innermost newMessage takes FieldInfoFactoryC(1). Each
      // withFieldNumber wrapper then applies the next number, from 2 up to 11, before the next
      // newMessage level, and the outermost result is registered. Ten withFieldNumber calls pair
      // with eleven newMessage calls, so extending the chain follows the same pairing with the
      // next number.
      TypeRegistry3.register(TypeRegistry3.newMessage(RetentionHint.class,
            TypeRegistry3.withFieldNumber(TypeRegistry3.newMessage(RetentionHint.class,
            TypeRegistry3.withFieldNumber(TypeRegistry3.newMessage(RetentionHint.class,
            TypeRegistry3.withFieldNumber(TypeRegistry3.newMessage(RetentionHint.class,
            TypeRegistry3.withFieldNumber(TypeRegistry3.newMessage(RetentionHint.class,
            TypeRegistry3.withFieldNumber(TypeRegistry3.newMessage(RetentionHint.class,
            TypeRegistry3.withFieldNumber(TypeRegistry3.newMessage(RetentionHint.class,
            TypeRegistry3.withFieldNumber(TypeRegistry3.newMessage(RetentionHint.class,
            TypeRegistry3.withFieldNumber(TypeRegistry3.newMessage(RetentionHint.class,
            TypeRegistry3.withFieldNumber(TypeRegistry3.newMessage(RetentionHint.class,
            TypeRegistry3.withFieldNumber(TypeRegistry3.newMessage(RetentionHint.class, new FieldInfoFactoryC(1)), 2)),
            3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)));
   }

   @Override
   public final void convert(Object value, Object holder) {
      if (value == null) {
         ArgumentHolder argumentHolder = (ArgumentHolder) holder;
         throw null;
      }
      throw new ClassCastException();
   }
}
