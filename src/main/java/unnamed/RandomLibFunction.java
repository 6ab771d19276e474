/*
 * A Lua library function drawing numbers from the random field, which must be set before any call.
 * With no arguments it returns a double in [0, 1), with one integer m an integer from 1 to m, and
 * with two integers m and n an integer from m to n.
 */
package unnamed;

import java.util.Random;

import org.luaj.vm2.lib.LibFunction;

public final class RandomLibFunction extends LibFunction {
    public Random random;

    @Override
    public final ArgumentChecker H() {
        return DoubleValue.valueOf(this.random.nextDouble());
    }

    @Override
    public final ArgumentChecker I(ArgumentChecker argumentChecker) {
        int upper = argumentChecker.checkInt();
        // An upper bound below 1 raises "interval is empty" on argument 1.
        if (upper >= 1) {
            return IntegerValue.valueOf(this.random.nextInt(upper) + 1);
        }
        ArgumentChecker.argError(1, "interval is empty");
        throw null;
    }

    @Override
    public final ArgumentChecker L(ArgumentChecker argumentChecker, ArgumentChecker argumentChecker2) {
        int lower = argumentChecker.checkInt();
        int upper = argumentChecker2.checkInt();
        if (upper >= lower) {
            // E.g. 3 and 5: nextInt(3) gives 0 to 2, plus 3 gives 3 to 5. A range wider than int
            // overflows the width, and nextInt then throws IllegalArgumentException.
            return IntegerValue.valueOf(this.random.nextInt((upper - lower) + 1) + lower);
        }
        ArgumentChecker.argError(2, "interval is empty");
        throw null;
    }
}
