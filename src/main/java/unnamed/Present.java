/*
 * The present case of Optional, holding a Long. equals and hashCode depend only on the wrapped
 * value.
 */
package unnamed;

public final class Present extends Optional {

  public final Long value;

  public Present(Long value) {
    this.value = value;
  }

  @Override
  public final boolean isPresent() {
    return true;
  }

    @Override
  public final boolean equals(Object object) {
    if (object instanceof Present) {
      Present other = (Present) object;
      // A null value makes equals, hashCode and toString throw NullPointerException.
      return value.equals(other.value);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return 0x598df91c + value.hashCode();
  }

  @Override
  public final String toString() {
    return SupportUtils.concat("Optional.of(", value.toString(), ")");
  }

}
