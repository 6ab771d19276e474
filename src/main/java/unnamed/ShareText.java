/*
 * Share action carrying a text payload. Two actions are equal when their texts match, and toString
 * shows the text.
 */
package unnamed;

public final class ShareText extends ActionBase {
   public final String text;

   public ShareText(String text) {
      super();
      this.text = text;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ShareText)) {
         return false;
      } else {
         ShareText share = (ShareText)other;
         return ArrayUtils.objectsEqual(this.text, share.text);
      }
   }

   @Override
   public final int hashCode() {
      // The text must be non-null here, while equals accepts null texts through objectsEqual.
      return this.text.hashCode();
   }

   @Override
   public final String toString() {
      return StringUtils.concat("Share(text=", this.text, ")");
   }
}
