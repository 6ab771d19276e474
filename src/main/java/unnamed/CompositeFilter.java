/*
 * Chains two transformers so that first runs and then second, and reports enabled or active when
 * either one is. For findFirstNonNull, a non-null answer from first wins and second is asked only
 * when first returns null.
 */
package unnamed;

public final class CompositeFilter extends TypeTransformer {
    public final TypeTransformer first;
    public final TypeTransformer second;

    public CompositeFilter(TypeTransformer typeTransformer, TypeTransformer typeTransformer2) {
        this.first = typeTransformer;
        this.second = typeTransformer2;
    }

    @Override
    public final boolean isAnyEnabled() {
        return this.first.isAnyEnabled() || this.second.isAnyEnabled();
    }

    @Override
    public final boolean isAnyActive() {
        return this.first.isAnyActive() || this.second.isAnyActive();
    }

    @Override
    public final Annotations applyThen(Annotations annotations) {
        annotations.getClass();
        // Order matters here: second receives what first produced, not the original annotations.
        return this.second.applyThen(this.first.applyThen(annotations));
    }

    @Override
    public final KotlinTypeBase applyBoth(KotlinTypeBase kotlinTypeBase, TypeSubstitutor typeSubstitutor) {
        kotlinTypeBase.getClass();
        typeSubstitutor.getClass();
        // The same substitutor is passed to both steps, and the output of first becomes the input
        // to second.
        return this.second.applyBoth(this.first.applyBoth(kotlinTypeBase, typeSubstitutor), typeSubstitutor);
    }

    @Override
    public final SubstitutionResult findFirstNonNull(KotlinTypeBase kotlinTypeBase) {
        SubstitutionResult substitutionResult = this.first.findFirstNonNull(kotlinTypeBase);
        if (substitutionResult != null) {
            return substitutionResult;
        }
        return this.second.findFirstNonNull(kotlinTypeBase);
    }
}
