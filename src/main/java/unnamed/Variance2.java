/*
 * Three variances, each carrying the keyword that toString returns and whether out positions are
 * allowed. Only IN_VARIANCE disallows them, and INVARIANT's label is empty.
 */
package unnamed;

public enum Variance2 {
   INVARIANT("", true),
   IN_VARIANCE("in", false),
   OUT_VARIANCE("out", true);

   public final String label;
   public final boolean allowsOutPositions;

   private Variance2(String label, boolean allowsOutPositions) {
      this.label = label;
      this.allowsOutPositions = allowsOutPositions;
   }

   @Override
   public final String toString() {
      return this.label;
   }
}
