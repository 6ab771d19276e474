/*
 * Registers a nested entity description with Registry2 once, when the class loads, and exposes a
 * single shared acceptor instance. That acceptor's accept never returns normally and throws on
 * every call, so callers get only an exception from it.
 */
package unnamed;

public final class ForwardingTypeRegistry implements Acceptor {

  public static final ForwardingTypeRegistry INSTANCE = new ForwardingTypeRegistry();

  static {
    // The chain is built inside out: the innermost ofEntity wraps a FieldMapper of 1, and each
    // enclosing atEntityLevel adds the next level, 2 through 7, so the outermost registered entry
    // carries level 7 over seven nested ofEntity calls.
    Registry2.register(
        Registry2.ofEntity(
            Entity.class,
            Registry2.atEntityLevel(
                Registry2.ofEntity(
                    Entity.class,
                    Registry2.atEntityLevel(
                        Registry2.ofEntity(
                            Entity.class,
                            Registry2.atEntityLevel(
                                Registry2.ofEntity(
                                    Entity.class,
                                    Registry2.atEntityLevel(
                                        Registry2.ofEntity(
                                            Entity.class,
                                            Registry2.atEntityLevel(
                                                Registry2.ofEntity(
                                                    Entity.class,
                                                    Registry2.atEntityLevel(
                                                        Registry2.ofEntity(
                                                            Entity.class,
                                                            new FieldMapper(1)),
                                                        2)),
                                                3)),
                                        4)),
                                5)),
                        6)),
                7)));
  }

  @Override
  public final void accept(Object tagHandler, Object utilities) {
    // A null tag handler casts utilities to Binding, which throws ClassCastException if it is not
    // one, and otherwise hits throw null, which throws NullPointerException; any non-null handler
    // gets a ClassCastException straight away.
    if (tagHandler == null) {
      Binding binding = (Binding) utilities;
      throw null;
    }
    throw new ClassCastException();
  }
}
