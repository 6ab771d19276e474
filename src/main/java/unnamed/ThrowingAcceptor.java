/*
 * Singleton acceptor whose accept never returns normally: a null value raises
 * NullPointerException, and any other value raises ClassCastException.
 */
package unnamed;

public final class ThrowingAcceptor implements Acceptor {
   public static final ThrowingAcceptor INSTANCE = new ThrowingAcceptor();

   static {
      // Runs once when the class loads, nesting ProtoTag entries with tags 1 through 4 and passing
      // them to Descriptors.build.
      Descriptors.build(PropertyMaps.put(ProtoTag.class, Descriptors.withTag(PropertyMaps.put(ProtoTag.class, Descriptors.withTag(PropertyMaps.put(ProtoTag.class, Descriptors.withTag(PropertyMaps.put(ProtoTag.class, new ProtoTagValue(1)), 2)), 3)), 4)));
   }

   @Override
   public final void accept(Object value, Object target) {
      if (value == null) {
         Binding binding = (Binding)target;
         throw new NullPointerException();
      } else {
         throw new ClassCastException();
      }
   }
}
