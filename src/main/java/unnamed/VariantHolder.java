/*
 * A pair of values with a kind that names what the pair holds; kind 21 is a speech override pair,
 * the rate in primary and the pitch in secondary, either null when not set.
 */
package unnamed;

public final class VariantHolder {
    public final Object primary;
    public final int kind;
    public final Object secondary;

    public VariantHolder(Object primary, int kind, Object secondary) {
        this.primary = primary;
        this.kind = kind;
        this.secondary = secondary;
    }
}
