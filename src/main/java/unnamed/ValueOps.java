/*
 * Declares operations over ArgumentChecker values: a zero, negation, combining two into a
 * TokenStream, indexed lookup and sign tests.
 */
package unnamed;

public interface ValueOps {
   ArgumentChecker getZero();

   TokenStream combine(ArgumentChecker first, ArgumentChecker second);

   ArgumentChecker negate(ArgumentChecker operand);

   ArgumentChecker getIndexed(ArgumentChecker[] args, int index);

   boolean isPositive();

   boolean isNegative();
}
