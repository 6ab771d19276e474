/*
 * Registers a ChainNode chain when the class loads, and exposes an accept method that always ends
 * by throwing.
 */
package unnamed;

public final class ConstantInit implements Acceptor {
  public static final ConstantInit INSTANCE = new ConstantInit();

  static {
    Class<ChainNode> first = ChainNode.class;
    Class<ChainNode> second = ChainNode.class;
    Registry.register(Chain.append(ChainNode.class, Registry.withIndex(Chain.append(second, Registry.withIndex(Chain.append(first, new CountedStep(1)), 2)), 3)));
  }

  @Override
  public void accept(Object target, Object value) {
    // With a null target, value is cast to Binding and then throw null raises a
    // NullPointerException. Any non-null target raises a ClassCastException.
    if (target == null) {
      Binding binding = (Binding) value;
      throw null;
    }
    throw new ClassCastException();
  }
}
