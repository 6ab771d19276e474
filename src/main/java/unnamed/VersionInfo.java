/*
 * A version value backed by an int array, with the static VERSION constant holding the components
 * 1, 0, 7.
 */
package unnamed;

import java.util.Arrays;

public final class VersionInfo extends IntArrayBase {
    public static final VersionInfo VERSION;

    static {
        // A copy of the literal array is passed to the constructor.
        VERSION = new VersionInfo(Arrays.copyOf(new int[]{1, 0, 7}, 3));
        new VersionInfo(Arrays.copyOf(new int[0], 0));
    }

    public VersionInfo(int[] version) {
        super(version);
    }
}
