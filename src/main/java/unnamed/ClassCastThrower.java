/*
 * A single shared Acceptor whose accept always throws. A static block first registers a nested
 * chain of ChainNode keys.
 */
package unnamed;

public final class ClassCastThrower implements Acceptor {
  public static final ClassCastThrower INSTANCE = new ClassCastThrower();

  static {
    // Keys nest five deep around a CountedStep(1), wrapped with slots 2 to 5 from the inside out.
    Registry2.register(AbstractKey
        .keyOf(ChainNode.class,
            Registry2.withSlot(AbstractKey.keyOf(ChainNode.class,
                Registry2.withSlot(AbstractKey.keyOf(ChainNode.class,
                    Registry2.withSlot(AbstractKey.keyOf(ChainNode.class,
                        Registry2.withSlot(AbstractKey.keyOf(ChainNode.class,
                            new CountedStep(1)), 2)), 3)), 4)), 5)));
  }

  @Override
  public final void accept(Object binding, Object context) {
    if (binding == null) {
      EncoderContext encoderContext = (EncoderContext) context;
      // The cast above runs first, so a context that is not an EncoderContext gives
      // ClassCastException. Otherwise, throw null raises NullPointerException for a null binding,
      // and any other binding gets ClassCastException.
      throw null;
    }
    throw new ClassCastException();
  }
}
