/*
 * Parses a base-10 string into an Integer, returning null instead of throwing on empty, sign-only,
 * non-digit or out-of-range input.
 */
package unnamed;

public abstract class IntegerParser extends NumberParser {
  public static Integer parseInteger(String string) {
    RadixChecks.checkRadix(10);
    int length = string.length();
    if (length <= 0) {
      return null;
    } else {
      // Digits are accumulated as a negative number so that Integer.MIN_VALUE fits; limit is
      // -Integer.MAX_VALUE unless a '-' sign lowers it to MIN_VALUE.
      int limit = -2147483647;
      int multmin = -59652323;
      int result = 0;
      int i = 0;
      char first = string.charAt(0);
      boolean negative = false;
      if (first < '0') {
        if (length == 1) {
          return null;
        }

        i = 1;
        if (first != '+') {
          if (first != '-') {
            return null;
          }

          limit = Integer.MIN_VALUE;
          negative = true;
        }
      }

      for(; i < length; ++i) {
        int digit = Character.digit((int)string.charAt(i), 10);
        if (digit < 0) {
          return null;
        }

        // The first time result drops below multmin, the bound is recomputed as limit / 10 and
        // checked again; any later drop below it means multiplying by 10 would overflow.
        if (result < multmin) {
          if (multmin != -59652323) {
            return null;
          }

          multmin = limit / 10;
          if (result < multmin) {
            return null;
          }
        }

        result *= 10;
        // For "2147483648", the last step gives -2147483640, which is below limit + 8
        // (-2147483639), so null is returned.
        if (result < limit + digit) {
          return null;
        }

        result -= digit;
      }

      if (negative) {
        return result;
      } else {
        return -result;
      }
    }
  }
}
