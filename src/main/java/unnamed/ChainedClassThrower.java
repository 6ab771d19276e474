/*
 * Acceptor whose accept never returns normally: a null t throws NullPointerException and any other
 * t throws ClassCastException. The static block registers ChainNode bound five levels deep through
 * TypeBinder around CountedStep(1), with tags 2 to 5.
 */
package unnamed;

public final class ChainedClassThrower implements Acceptor {
  
  public static final ChainedClassThrower INSTANCE = new ChainedClassThrower();
  
  static {
    Class deferredClass = ChainNode.class;
    Registry2.register(TypeBinder.bind(ChainNode.class, Registry2.withTag(TypeBinder.bind(deferredClass, Registry2.withTag(TypeBinder.bind(deferredClass, Registry2.withTag(TypeBinder.bind(deferredClass, Registry2.withTag(TypeBinder.bind(deferredClass,  new CountedStep(1)), 2)), 3)), 4)), 5)));
  }
  
  @Override
  public final void accept(Object t, Object factory) {
    if (t == null) {
      // A non-null factory of another type fails this cast first with ClassCastException.
      AcceptorContext context = (AcceptorContext) factory;
      throw null;
    }
    throw new ClassCastException();
  }
}
