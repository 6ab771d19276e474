/*
 * Represents a type as a lower and an upper SimpleType bound, where the lower bound acts as the
 * delegate. Each modifier returns a new instance instead of mutating this one. Delegate and
 * attribute replacements touch only the lower bound, nullability changes apply to both, and every
 * refine variant funnels into refineTypes, which checks both bounds for null and rebuilds with the
 * same pair.
 */
package unnamed;

import java.util.Objects;

public final class FlexibleType extends DelegatingType {
    public final SimpleType lower;
    public final SimpleType upper;
    public FlexibleType(SimpleType lower, SimpleType upper) {
        super();
        this.lower = lower;
        this.upper = upper;
    }

    @Override
    public final DelegatingType replaceDelegate(SimpleType enhancement) {
        return new FlexibleType(enhancement, this.upper);
    }

    @Override
    public final FlexibleType copyWithNullability(boolean newNullability) {
        return new FlexibleType(this.lower.withNullability(newNullability), this.upper.withNullability(newNullability));
    }

    @Override
    public final FlexibleType refineTypes(DefaultSource kotlinTypeRefiner) {
        return new FlexibleType(Objects.requireNonNull(this.lower), Objects.requireNonNull(this.upper));
    }

    @Override
    public final UnwrappedType refine(DefaultSource kotlinTypeRefiner) {
        return this.refineTypes(kotlinTypeRefiner);
    }

    /**
     * Returns a FlexibleType built by copyWithNullability, so callers receive both bounds adjusted
     * rather than just the lower one.
     */
    @Override
    public final SimpleType withNullability(boolean newNullability) {
        return this.copyWithNullability(newNullability);
    }

    @Override
    public final SimpleType replaceAttributes(TypeAttributes newAttributes) {
        return new FlexibleType(this.lower.replaceAttributes(newAttributes), this.upper);
    }

    @Override
    public final SimpleType getDelegate() {
        return this.lower;
    }

    @Override
    public final SimpleType refineSimple(DefaultSource kotlinTypeRefiner) {
        return this.refineTypes(kotlinTypeRefiner);
    }
}
