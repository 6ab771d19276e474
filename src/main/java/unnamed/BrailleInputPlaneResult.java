/*
 * Holds one braille input plane result; toString prints type, the released and held characters and
 * the swipe, but leaves out sequence and valid.
 */
package unnamed;

public final class BrailleInputPlaneResult {
   public int type;
   public BrailleCharacter releasedBrailleCharacter;
   public SwipeGesture swipe;
   public BrailleCharacter heldBrailleCharacter;
   public int sequence;
   public boolean valid;

   @Override
   public final String toString() {
      return "BrailleInputPlaneResult{type=" + this.type + ", releasedBrailleCharacter=" + this.releasedBrailleCharacter + ", swipe=" + this.swipe + ", heldBrailleCharacter=" + this.heldBrailleCharacter + "}";
   }
}
