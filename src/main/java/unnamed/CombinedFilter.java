/*
 * Composes two converters into one: the flag queries report true if either side does, and
 * normalize and adjust run left first and feed its output to right. Type resolution asks left and
 * falls back to right only when left returns null.
 */
package unnamed;

public final class CombinedFilter extends ConverterBase {
    public final ConverterBase left;
    public final ConverterBase right;

    public CombinedFilter(ConverterBase left, ConverterBase right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public final boolean isStrict() {
        // Either side can make the pair strict; there is no way for one side to cancel the other's
        // flag.
        return left.isStrict() || right.isStrict();
    }

    @Override
    public final boolean isOptional() {
        return left.isOptional() || right.isOptional();
    }

    @Override
    public final Annotations normalize(Annotations annotations) {
        Annotations normalized = left.normalize(annotations);

        return right.normalize(normalized);
    }

    @Override
    public final ResolvedType resolveType(KotlinType type) {
        ResolvedType resolved = left.resolveType(type);
        // A non-null left result wins even when right could also resolve the type.
        return resolved != null ? resolved : right.resolveType(type);
    }

    @Override
    public final KotlinType adjust(KotlinType type, Variance2 variance) {
        KotlinType x = left.adjust(type, variance);
        return right.adjust(x, variance);
    }
}
