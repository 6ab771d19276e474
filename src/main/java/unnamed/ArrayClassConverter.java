/*
 * Singleton acceptor whose class initialization registers a chained ChainTarget descriptor with
 * Registry2 once, when the class is first loaded.
 */
package unnamed;

public final class ArrayClassConverter implements Acceptor {
   public static final ArrayClassConverter INSTANCE = new ArrayClassConverter();

   static {
      // The inner chain is passed through limit with 2 and then chained again, so one ChainTarget
      // step sits inside another.
      Registry2.register(
         Registry2.chain(
            ChainTarget.class,
            Registry2.limit(
               Registry2.chain(
                  ChainTarget.class,
                  new ActionStep(1)
               ),
               2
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
