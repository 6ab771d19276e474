/*
 * Integer helper that finds where a stepped progression actually ends.
 */
package unnamed;

public abstract class RangeUtils {
    // Last value reached when stepping from start towards end by the given step.
    public static final int alignToStep(int start, int end, int step) {
        if (step > 0) {
            if (start < end) {
                // Both remainders are shifted into 0..step-1 because Java's % keeps the dividend's
                // sign. Example: start 1, end 9, step 3 gives endMod 0, startMod 1, offset 2,
                // result 7.
                int endRem = end % step;
                int endMod = endRem < 0 ? endRem + step : endRem;
                int startRem = start % step;
                int startMod = startRem < 0 ? startRem + step : startRem;
                int diff = (endMod - startMod) % step;
                int offset = diff < 0 ? diff + step : diff;
                return end - offset;
            }
        } else {
            // A zero step goes to Preconditions3.checkArgument; the 0 is returned only if that
            // call comes back.
            if (step >= 0) {
                Preconditions3.checkArgument("Step is zero.");
                return 0;
            }
            // A negative step uses its magnitude with start and end swapped. Example: start 10,
            // end 1, step -3 gives both remainders 1, offset 0, result 1.
            step = -step;
            if (start > end) {
                int startRem = start % step;
                int startMod = startRem < 0 ? startRem + step : startRem;
                int endRem = end % step;
                int endMod = endRem < 0 ? endRem + step : endRem;
                int diff = (startMod - endMod) % step;
                int offset = diff < 0 ? diff + step : diff;
                return end + offset;
            }
        }
        // An empty range, where start is not before end for a positive step or not after it for a
        // negative one, returns end unchanged.
        return end;
    }
}
