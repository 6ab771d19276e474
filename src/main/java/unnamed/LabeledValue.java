/*
 * Base for values that carry a non-null label, which toString returns unchanged.
 */
package unnamed;

import java.util.Objects;

public abstract class LabeledValue extends BaseValue {
  public final String label;

  public LabeledValue(String label) {
    Objects.requireNonNull(label);
    this.label = label;
  }

  @Override
  public final String toString() {
    return this.label;
  }
}
