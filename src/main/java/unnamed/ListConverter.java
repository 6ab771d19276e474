/*
 * Singleton acceptor that registers with Registry2, on class initialization, a key nesting three
 * ConverterTarget levels, wrapped by nest with 2 and then 3 around ArgumentTag 1.
 */
package unnamed;

public final class ListConverter implements Acceptor {
   public static final ListConverter INSTANCE = new ListConverter();

   static {
      Registry2.register(
         AbstractKey.of(
            ConverterTarget.class,
            Registry2.nest(
               AbstractKey.of(
                  ConverterTarget.class,
                  Registry2.nest(AbstractKey.of(ConverterTarget.class, new ArgumentTag(1)), 2)
               ),
               3
            )
         )
      );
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
