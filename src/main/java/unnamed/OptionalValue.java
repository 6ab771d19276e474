/*
 * Always-present optional holding a Long. Equality compares the held values, and a null value
 * makes equals, hashCode and toString throw NullPointerException.
 */
package unnamed;

public final class OptionalValue extends OptionalBase {
  public final Long value;

  public OptionalValue(Long value) {
    this.value = value;
  }

  @Override
  public boolean isPresent() {
    return true;
  }

  @Override
  public boolean equals(Object object) {
    if (object instanceof OptionalValue) {
      OptionalValue other = (OptionalValue) object;
      return value.equals(other.value);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return 1502476572 + value.hashCode();
  }

  @Override
  public String toString() {
    // A value of 5 prints as Optional.of(5).
    return "Optional.of(" + value.toString() + ")";
  }
}
