/*
 * Creates typed arrays of the requested length for callers that take an IntFunction, such as
 * Stream.toArray; the kind fixed at construction picks the element type.
 */
package unnamed;

import java.util.function.IntFunction;

public final class ArrayFactory implements IntFunction {
  public final int kind;

  public ArrayFactory(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object apply(int value) {
    // Kinds 0, 1 and 4 give String arrays; every other kind, including unlisted values, gives
    // CharSequence arrays.
    switch (this.kind) {
      case 0:
        return new String[value];
      case 1:
        return new String[value];
      case 2:
        return new CharSequence[value];
      case 3:
        return new CharSequence[value];
      case 4:
        return new String[value];
      case 5:
        return new CharSequence[value];
      case 6:
        return new CharSequence[value];
      case 7:
        return new CharSequence[value];
      case 8:
        return new CharSequence[value];
      default:
        return new CharSequence[value];
    }
  }
}
