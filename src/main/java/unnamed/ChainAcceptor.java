/*
 * Singleton acceptor whose method a never returns normally: a null value raises
 * NullPointerException through throw null, and any other value raises ClassCastException.
 */
package unnamed;

public final class ChainAcceptor implements nw1 {
   public static final ChainAcceptor INSTANCE = new ChainAcceptor();

   static {
      Class<m45> innerType = m45.class;
      Class<m45> middleType = m45.class;
      tb4.p(tb4.h(m45.class, tb4.n(tb4.h(middleType, tb4.n(tb4.h(innerType, new o35(1)), 2)), 3)));
   }

   @Override
   public final void a(Object value, Object sink) {
      if (value == null) {
         ow1 output = (ow1) sink;
         throw null;
      }

      throw new ClassCastException();
   }
}
