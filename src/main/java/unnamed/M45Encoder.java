package unnamed;

/**
 * accept never returns: a null value casts the target to Binding and throws NullPointerException,
 * otherwise ClassCastException. Class loading registers a ChainTarget mapping built from
 * ActionStep(1) and linked with 2.
 */
public final class M45Encoder implements Acceptor {
   public static final M45Encoder INSTANCE = new M45Encoder();

   @Override
   public final void accept(Object value, Object target) {
      if (value == null) {
         Binding binding = (Binding) target;
         throw null;
      }
      throw new ClassCastException();
   }

   static {
      Class<ChainTarget> first = ChainTarget.class;
      FieldRegistry.register(FieldRegistry.mapChainTarget(ChainTarget.class, FieldRegistry.linkChainTarget(FieldRegistry.mapChainTarget(first, new ActionStep(1)), 2)));
   }
}
