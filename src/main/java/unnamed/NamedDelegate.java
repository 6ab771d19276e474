/*
 * Keeps its own name but forwards descriptor and value requests to the object from getDelegate,
 * which must be a NamedValue or the cast throws ClassCastException.
 */
package unnamed;

public final class NamedDelegate extends LazyDelegateBase implements NamedValue {
   public final String name;

   public NamedDelegate(String name, DelegateProvider provider) {
      super(provider);
      this.name = name;
   }

   @Override
   public final ValueDescriptor getDescriptor() {
      return ((NamedValue) this.getDelegate()).getDescriptor();
   }

   @Override
   public final Object getValue() {
      return ((NamedValue) this.getDelegate()).getValue();
   }

   @Override
   public final String getName() {
      return this.name;
   }
}
