/*
 * Immutable pair of a key and a feature that compares equal by value.
 */
package unnamed;

import java.util.Arrays;

public final class KeyFeaturePair {
    public final KeyType key;

    public final FeatureType feature;

    public KeyFeaturePair(KeyType key, FeatureType feature) {
        this.key = key;
        this.feature = feature;
    }

    @Override
    public final boolean equals(Object obj) {
        // The instanceof test already rejects null; both parts must match through
        // EqualityUtils.equal.
        if (obj != null && (obj instanceof KeyFeaturePair)) {
            KeyFeaturePair other = (KeyFeaturePair) obj;
            return EqualityUtils.equal(this.key, other.key) && EqualityUtils.equal(this.feature, other.feature);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines both parts in a fixed order, so pairs with equal parts hash the same.
        return Arrays.hashCode(new Object[]{this.key, this.feature});
    }

    @Override
    public final String toString() {
        // VariantHolder with code 14 builds the text, and each entry is added as value followed by
        // its label.
        VariantHolder stringHelper = new VariantHolder(14, this);
        stringHelper.appendEntry(this.key, "key");
        stringHelper.appendEntry(this.feature, "feature");
        return stringHelper.toString();
    }
}
