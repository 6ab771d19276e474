/*
 * Holds four constant BrailleCharacter values built from the integer sets {1}, {1,2}, {1,4} and
 * {1,4,5}.
 */
package unnamed;

public abstract class SampleIntegerSets {
   public static final BrailleCharacter sampleOne;
   public static final BrailleCharacter samplePair;
   public static final BrailleCharacter sampleAlt;
   public static final BrailleCharacter sampleTriple;

   static {
      // The boxed 1 and 4 are created once and reused in the later sets.
      Integer one;
      sampleOne = new BrailleCharacter(new Integer[]{one = Integer.valueOf(1)});
      samplePair = new BrailleCharacter(one, Integer.valueOf(2));
      Integer four;
      sampleAlt = new BrailleCharacter(one, four = Integer.valueOf(4));
      sampleTriple = new BrailleCharacter(one, four, Integer.valueOf(5));
   }
}
