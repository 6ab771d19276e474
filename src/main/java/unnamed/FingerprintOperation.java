/*
 * Picks a saved focus point out of the stored list (kind 0, Remove point): a stored point is the
 * picked one when it describes the same node under the same position key and title.
 */
package unnamed;

import java.util.function.Predicate;

public final class FingerprintOperation implements Predicate {
    public final Fingerprint point;
    public final int kind;

    public FingerprintOperation(Fingerprint point, int kind) {
        this.point = point;
        this.kind = kind;
    }

    @Override
    public final boolean test(Object value) {
        Fingerprint stored = (Fingerprint) value;
        return point.matches(stored) && point.key.equals(stored.key) && point.title.equals(stored.title);
    }
}
