/*
 * Computes a value from its owner on demand, with kind selecting the source. Kind 0 runs
 * owner.lookup with default flags and standard mode. Any other kind returns the elements of the
 * holder's value, read as a TypeClassifier. Each getClass call fails with NullPointerException on
 * a null reference.
 */
package unnamed;

import java.util.Collection;

public final class LazyValueSupplier implements Computable {
   public final int kind;
   public final ScopeOwner owner;

   public LazyValueSupplier(ScopeOwner owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final Object compute() {
      int kind = this.kind;
      ScopeOwner owner = this.owner;
      switch (kind) {
         case 0: {
            FlagConstants flags = FlagConstants.DEFAULT;
            OwnerModule.SHARED.getClass();
            return owner.lookup(flags, LookupModes.STANDARD);
         }
         default: {
            Substitution substitution = owner.substitution;
            LazyHolder holder = owner.holder;
            substitution.getClass();
            holder.getClass();
            Collection elements = ((TypeClassifier)((EntityBase)holder.value())).elements();
            elements.getClass();
            return elements;
         }
      }
   }
}
