/*
 * Singleton dr1 whose static block nests four my1.l calls over pt3, starting from ts3(1) with
 * my1.s counts 2 to 4 between them, and hands the result to my1.y.
 */
package unnamed;

public final class ProtoSchemaHolder implements dr1 {
  public static final ProtoSchemaHolder INSTANCE = new ProtoSchemaHolder();

  static {
    my1.y(my1.l(pt3.class, my1.s(my1.l(pt3.class, my1.s(my1.l(pt3.class, my1.s(my1.l(pt3.class, new ts3(1)), 2)), 3)), 4)));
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
