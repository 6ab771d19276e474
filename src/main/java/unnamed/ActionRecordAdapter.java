/*
 * Exposes a shared acceptor instance and, when the class loads, registers one ActionRecord key: a
 * PropertySpec(1) wrapped in ActionRecord keys three more times, indexed 2, 3 and 4 from the
 * innermost outward.
 */
package unnamed;

public final class ActionRecordAdapter implements Acceptor {
   public static final ActionRecordAdapter INSTANCE = new ActionRecordAdapter();
   static {
      Registry2.register(Registry2.keyed(ActionRecord.class, Registry2.indexed(Registry2.keyed(ActionRecord.class, Registry2.indexed(Registry2.keyed(ActionRecord.class, Registry2.indexed(Registry2.keyed(ActionRecord.class, new PropertySpec(1)), 2)), 3)), 4)));
   }

   @Override
   public final void accept(Object receiver, Object argument) {
      if (receiver == null) {
         DexValue value = (DexValue) argument;
         throw null;
      }
      throw new ClassCastException();
   }

}
