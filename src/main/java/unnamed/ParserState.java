/*
 * Mutable parser state over a non-null CharSource; count, status, offset and value start at zero
 * or null.
 */
package unnamed;

public final class ParserState {
   public int count;
   public final CharSource input;
   public int status;
   public long offset;
   public Object value;

   public ParserState(CharSource input) {
      input.getClass();
      this.input = input;
   }
}
