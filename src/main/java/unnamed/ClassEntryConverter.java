/*
 * Singleton acceptor that registers a ConverterTarget key carrying ArgumentTag 1 with Registry2
 * when the class is initialized.
 */
package unnamed;

public final class ClassEntryConverter implements Acceptor {
   public static final ClassEntryConverter INSTANCE = new ClassEntryConverter();

   static {
      Registry2.register(AbstractKey.of(ConverterTarget.class, new ArgumentTag(1)));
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
