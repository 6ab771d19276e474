/*
 * Checked exception carrying only a message, passed on to Exception.
 */
package app.text;

public class FormatException extends Exception {
   public FormatException(String pMessage) {
      super(pMessage);
   }
}
