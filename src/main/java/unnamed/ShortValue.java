/*
 * A LiteralValue reporting type SHORT and name "short"; its string value is the decimal number,
 * and toString shows a hex rendering followed by that decimal.
 */
package unnamed;

public final class ShortValue extends LiteralValue {
  public static final ShortValue INSTANCE = new ShortValue(0);

  public ShortValue(int value) {
    super(value);
  }

  @Override
  public String getStringValue() {
    return Integer.toString(this.value);
  }

  @Override
  public ValueType getType() {
    return ValueType.SHORT;
  }

  @Override
  public String getName() {
    return "short";
  }

  @Override
  public String toString() {
    return "short{0x" + Hex.toShortHex(value) + " / " + value + "}";
  }
}
