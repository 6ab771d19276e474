/*
 * Acceptor whose accept always throws: NullPointerException for a null t, ClassCastException
 * otherwise. The static block registers ChainTarget bound three levels deep around ActionStep(1),
 * with indexes 2 and 3.
 */
package unnamed;

public final class SingleClassThrower implements Acceptor {
  
  public static final SingleClassThrower INSTANCE = new SingleClassThrower();
  
  static {
    Class deferredClass = ChainTarget.class ;
    Registry2.register(Registry2.bind(ChainTarget.class, Registry2.withIndex(Registry2.bind(deferredClass, Registry2.withIndex(Registry2.bind(deferredClass,  new ActionStep(1)), 2)), 3)));
  }
  
  @Override
  public final void accept(Object t, Object factory) {
    if (t == null) {
      // A factory of another type fails this cast first.
      AcceptorContext context = (AcceptorContext) factory;
      throw null;
    }
    throw new ClassCastException();
  }
}
