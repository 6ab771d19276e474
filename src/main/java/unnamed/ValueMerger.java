/*
 * Merges two type references into one descriptor, choosing the method by FeatureFlags.enabled.
 * With the flag on, both inputs must wrap BoundTypes and the result is a new FlexibleTypeWrapper.
 * With it off, both are treated as plain descriptors.
 */
package unnamed;

public abstract class ValueMerger {
    public static final AbstractTypeDescriptor merge(TypeRef first, TypeRef second, boolean isRaw) {
        if (FeatureFlags.enabled) {
            BoundType lower = (BoundType) ((FlexibleTypeWrapper) first).type;
            BoundType upper = (BoundType) ((FlexibleTypeWrapper) second).type;
            ResolvedType resolvedType;
            // The raw case builds the merged form directly and then runs TypeAssertions on the
            // pair, while the non-raw case leaves construction to TypeFactory.
            if (isRaw) {
                resolvedType = new MergedUnwrapped(lower, upper, 0);
                TypeAssertions.INSTANCE.check(lower, upper);
            } else {
                resolvedType = TypeFactory.create(lower, upper);
            }
            return new FlexibleTypeWrapper(resolvedType, null, false);
        }

        AbstractTypeDescriptor firstDescriptor = (AbstractTypeDescriptor) first;
        AbstractTypeDescriptor secondDescriptor = (AbstractTypeDescriptor) second;
        // Equal inputs return the first input itself; otherwise a DelegatingDescriptor keeps both
        // inputs and the raw flag.
        return firstDescriptor.equals(secondDescriptor) ? firstDescriptor : new DelegatingDescriptor(firstDescriptor, secondDescriptor, isRaw, null);
    }
}
