/*
 * Checks that the argument is a string, lowercases it using the default locale, and passes the
 * result to vh1.Y1.
 */
package unnamed;

public final class LowerCaseFunction extends StringFunction {
   @Override
    public final ArgumentChecker call(ArgumentChecker arg) {
      return vh1.Y1(arg.checkString().toLowerCase());
   }
}
