/*
 * Accumulates text while dropping characters between control codes 19 and 20 and turning each
 * carriage return into CR LF; the hidden state carries across append calls.
 */
package app.text;

public class TextFilter {
   StringBuffer text = new StringBuffer();
   boolean hidden = false;

   public void append(String pValue) {
      for (char c : pValue.toCharArray()) {
         switch (c) {
            case 19: {
               hidden = true;
               break;
            }
            case 20: {
               hidden = false;
               break;
            }
            // Carriage returns are written even while text is hidden.
            case 13: {
               text.append((char) 13);
               text.append((char) 10);
               break;
            }
            default: {
               if (!hidden) {
                  text.append(c);
               }
               break;
            }
         }
      }
   }

   @Override
   public String toString() {
      return text.toString();
   }
}
