/*
 * Defers node construction: create returns a new SourceNode around source when kind is 0, and
 * otherwise asks source to build its node.
 */
package unnamed;

public final class LazyFactoryNode implements Computable {
   public final int kind;
   public final NodeSource source;

   public LazyFactoryNode(NodeSource source, int kind) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final Object create() {
      switch (this.kind) {
         case 0:
            return new SourceNode(this.source);
         default:
            return this.source.createNode();
      }
   }
}
