/*
 * Keeps a fragment host delegate and, on start, tells the delegate's loader manager to begin
 * loading.
 */
package unnamed;

public final class ImeStarter {
   public final FragmentHostDelegate service;

   public ImeStarter(final FragmentHostDelegate service) {
      this.service = service;
   }

   public final void start() {
      service.loaderManager.startLoading();
   }
}
