/*
 * ContextBase subclass that only passes its ContextSource delegate to the superclass constructor.
 */
package unnamed;

public final class DelegatingAdapter extends ContextBase {
   public DelegatingAdapter(ContextSource delegate) {
      super(delegate);
   }
}
