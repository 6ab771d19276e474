/*
 * Defines a single visibility modifier whose reach lies between package and protected access, and
 * ranks it against other modifiers.
 */
package unnamed;

public final class ProtectedAndPackageAccess extends Modifier3 {
   public static final ProtectedAndPackageAccess PROTECTED_AND_PACKAGE = new ProtectedAndPackageAccess("protected_and_package", true);

   public ProtectedAndPackageAccess(String name, boolean flag) {
      super(name, flag);
   }

   @Override
   public final Integer compareTo(Modifier3 visibility) {
      if (this == visibility) {
         return 0;
      } else if (visibility == PublicModifier.INSTANCE) {
         return null;
      } else {
         ModifierRegistryType registry = ModifierRegistry.INSTANCE;
         if (visibility == PackageModifier.INSTANCE || visibility == ProtectedModifier.INSTANCE) {
            return 1;
         }

         return -1;
      }
   }

   @Override
   public final String keyword() {
      // The keyword carries an inline marker, so generated source shows this as protected while
      // the intent stays visible.
      return "protected/*protected and package*/";
   }

   @Override
   public final Modifier3 getParent() {
      return Modifier2.INSTANCE;
   }
}
