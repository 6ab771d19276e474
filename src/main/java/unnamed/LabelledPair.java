/*
 * Pairs two LabelNode values as a NamedEntry whose label comes from the left node only.
 */
package unnamed;

public final class LabelledPair extends NamedEntry {
   public final LabelNode left;

   public final LabelNode right;

   public LabelledPair(final LabelNode left, final LabelNode right) {
      this.left = left;
      this.right = right;
   }

   @Override
   public final String getLabel() {
      return this.left.label;
   }
}
