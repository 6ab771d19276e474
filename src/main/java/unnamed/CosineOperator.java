/*
 * Supplies cosine as the evaluation step of a math function, with its argument taken in radians.
 */
package unnamed;

public final class CosineOperator extends MathFunctionBase {

  @Override
  public final double evaluate(double value) {
    return Math.cos(value);
  }
}
