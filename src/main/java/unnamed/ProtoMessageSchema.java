/*
 * Singleton dr1 whose static block builds a nested chain of my1 calls over ar3 and passes it to
 * my1.y when the class loads.
 */
package unnamed;

public final class ProtoMessageSchema implements dr1 {
  public static final ProtoMessageSchema INSTANCE = new ProtoMessageSchema();

  static {
    my1.y(my1.j(ar3.class, my1.q(my1.j(ar3.class, my1.q(my1.j(ar3.class, new hq3(1)), 2)), 3)));
  }

  @Override
  public final void a(Object argument, Object viewId) {
    if (argument == null) {
      er1 context = (er1) viewId;
      throw null;
    }
    throw new ClassCastException();
  }
}
