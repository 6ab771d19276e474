/*
 * A descriptor that stores its owner, repository and extras as given and gets its type lazily from
 * a LazyFactory value in PUBLICATION mode. That value is built from a g1 initializer created with
 * this descriptor. The owner and the repository must be non-null, which getClass() enforces, while
 * extras may be null. getConfig returns Config.DEFAULT on every call.
 */
package unnamed;

import java.util.Map;

public final class ModelDescriptor implements Descriptor {
   public final ModelContext owner;
   public final PathChain repository;
   public final Map extras;
   public final LazyValue lazyValue;

   public ModelDescriptor(ModelContext owner, PathChain repository, Map extras) {
      owner.getClass();
      repository.getClass();
      this.owner = owner;
      this.repository = repository;
      this.extras = extras;
      g1 typeInitializer = new g1(4, this);
      this.lazyValue = LazyFactory.create(LazyMode.PUBLICATION, typeInitializer);
   }

   @Override
    public final ta1 getKotlinType() {
      Object value = this.lazyValue.getValue();
      // The lazy value must be non-null, because getClass() throws NullPointerException before the
      // cast otherwise.
      value.getClass();
      return (ta1) value;
   }

   @Override
   public final Config getConfig() {
      return Config.DEFAULT;
   }

   @Override
   public final PathChain getRepository() {
      return this.repository;
   }

   @Override
    public final Map getExtras() {
      return this.extras;
   }
}
