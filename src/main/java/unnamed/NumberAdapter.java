/*
 * Reads a nullable number token. A malformed number becomes a DataParseException that keeps the
 * original error as its cause.
 */
package unnamed;

public class NumberAdapter extends ValueAdapter {
  @Override
  public final Object read(TokenReader tokenReader) {
    if (tokenReader.peek() == 9) {
      tokenReader.nextNull();
      return null;
    }
    try {
      return tokenReader.nextNumber();
    } catch (NumberFormatException e) {
      throw new DataParseException(e, 3);
    }
  }
}
