/*
 * Acceptor whose accept never returns normally: a null t throws NullPointerException and any other
 * t throws ClassCastException. The static block registers ChainTarget bound five levels deep
 * around ActionStep(1), with indexes 2 to 5 from the inside out.
 */
package unnamed;

public final class NoOpThrowingConsumer implements Acceptor {
  public static final NoOpThrowingConsumer INSTANCE = new NoOpThrowingConsumer();
  
  static {
    Class deferredClass = ChainTarget.class ;
    Registry2.register(Registry2.bind(ChainTarget.class, Registry2.withIndex(Registry2.bind(deferredClass, Registry2.withIndex(Registry2.bind(deferredClass, Registry2.withIndex(Registry2.bind(deferredClass, Registry2.withIndex(Registry2.bind(deferredClass,  new ActionStep(1)), 2)), 3)), 4)), 5)));
  }
  
  @Override
  public final void accept(Object t, Object factory) {
    if (t == null) {
      // The cast runs before the throw, so a non-null factory of another type throws
      // ClassCastException instead.
      AcceptorContext context = (AcceptorContext) factory;
      throw null;
    }
    throw new ClassCastException();
  }
}
