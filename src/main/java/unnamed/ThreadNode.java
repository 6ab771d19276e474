/*
 * Node type named "thread" with kind code 8. Each instance reports the shared static rootNode as
 * its root and returns itself from Z, and it owns its own gn1 child group.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class ThreadNode extends kn1 {
   public static fn1 rootNode;
   public u80 settings;
   public kn1 parentNode;
   public final gn1 childGroup;

   public ThreadNode() {
      gn1 group = new gn1();
      new WeakReference<>(this);
      childGroup = group;
   }

   @Override
   public final kn1 r0() {
      return rootNode;
   }

   @Override
   public final ThreadNode Z() {
      return this;
   }

   @Override
   public final int G1() {
      return 8;
   }

   @Override
   public final String H1() {
      return "thread";
   }
}
