/*
 * Holds a lifecycle and an observer, handing the observer to lifecycle.a during construction.
 */
package unnamed;

public final class ListenerBinding {
   public final td1 lifecycle;
   public xd1 observer;

   public ListenerBinding(td1 lifecycle, xd1 observer) {
      this.lifecycle = lifecycle;
      this.observer = observer;
      lifecycle.a(observer);
   }
}
