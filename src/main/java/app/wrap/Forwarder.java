/*
 * Holds one Target and passes execute through to it; setTarget must be called first, since execute
 * on an unset target throws NullPointerException.
 */
package app.wrap;

public class Forwarder<S, T> {
   // fields
   // -------------------------------------------------------------------------
   private Target<S, T> target;

   // methods
   // -------------------------------------------------------------------------
   public void execute() {
      target.execute();
   }

   // getter/setter
   // -------------------------------------------------------------------------
   public void setTarget(Target<S, T> e) {
      target = e;
   }
}
