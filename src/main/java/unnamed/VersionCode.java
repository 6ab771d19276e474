/*
 * An IntArray of version components, whose DEFAULT_VERSION holds 1, 0 and 7 in a copied array.
 */
package unnamed;

import java.util.Arrays;

public final class VersionCode extends IntArray {
    public static final VersionCode DEFAULT_VERSION = new VersionCode(Arrays.copyOf(new int[]{1, 0, 7}, 3));

    static {
        new VersionCode(Arrays.copyOf(new int[0], 0));
    }

    public VersionCode(int[] iArr) {
        super(iArr);
    }
}
