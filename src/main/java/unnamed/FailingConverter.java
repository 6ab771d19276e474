/*
 * Singleton acceptor whose class initialization registers an EntryTarget descriptor carrying
 * ValueTag 1 with Registry2.
 */
package unnamed;

public final class FailingConverter implements Acceptor {
   public static final FailingConverter INSTANCE = new FailingConverter();

   static {
      Registry2.register(Registry2.of(EntryTarget.class, new ValueTag(1)));
   }

   @Override
   public final void accept(Object left, Object right) {
      if (left == null) {
         Binding binding = (Binding) right;
         throw null;
      }
      throw new ClassCastException();
   }
}
