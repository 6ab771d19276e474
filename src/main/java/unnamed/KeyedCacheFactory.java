/*
 * Adapts the type-based create call to subclasses that work from the type's classifier, and holds
 * a shared bounded cache with 16 entries.
 */
package unnamed;

public abstract class KeyedCacheFactory extends FactoryBase {
   public static final BoundedCache CACHE = new BoundedCache(16);

   @Override
   public final SpecResult create(KotlinTypeBase kotlinType) {
      return this.createFor(kotlinType.getClassifierType());
   }

   public abstract SpecResult createFor(ClassifierKey key);
}
