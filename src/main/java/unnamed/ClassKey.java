/*
 * Pairs a class with a class loader. Equality and hashing use only the class, so keys that differ
 * only in loader are equal, and the resource path is derived from the class name.
 */
package unnamed;

public final class ClassKey {
    public final Class<?> type;

    public final ClassLoader classLoader;

   public ClassKey(Class<?> type, ClassLoader classLoader) {
        this.type = type;
        this.classLoader = classLoader;
    }

   public final String getResourcePath() {
        String className = this.type.getName();
        // For example "a.b.C" gives "a/b/C.class".
        return className.replace('.', '/') + ".class";
    }

   @Override
   public final boolean equals(Object other) {
      if (other instanceof ClassKey) {
         ClassKey that = (ClassKey)other;
         return NullChecks.areEqual(this.type, that.type);
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      return this.type.hashCode();
   }

   @Override
   public final String toString() {
      return ClassKey.class.getName() + ": " + this.type;
   }
}
