/*
 * Computes, on demand, one of two results for a callable descriptor, chosen by kind. Kind 0
 * returns the descriptor's source type after substitution. Any other kind builds fresh type
 * parameters from the descriptor's proto and returns them with substituted upper bounds. Both
 * paths ask the resolver for a substitution keyed by the descriptor's name and a parameter list.
 * Any substituted type that comes back null ends in ErrorHelper.fail with that name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class TypeParameterLoader implements Computable {
    public final int kind;
    public final AbstractCallableDescriptor descriptor;
    public final SubstitutionSource resolver;

    public TypeParameterLoader(AbstractCallableDescriptor descriptor, SubstitutionSource resolver, int kind) {
        this.kind = kind;
        this.descriptor = descriptor;
        this.resolver = resolver;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0: {
                AbstractCallableDescriptor descriptor = this.descriptor;
                SubstitutionSource resolver = this.resolver;
                SourceType source = descriptor.getSource();
                List typeParameters = descriptor.getTypeParameters();
                // Here the substitution is built from the descriptor's existing type parameters,
                // while the other branch uses the newly created ones.
                Substitution substitution = resolver.substitutorFor(descriptor.getName(), typeParameters);
                Substitution empty = Substitution.EMPTY;
                TypeRef type = substitution.apply(source, VarianceKind.INVARIANT).type;
                if (type != null) {
                    return type;
                }
                ErrorHelper.fail(descriptor.getName());
                throw null;
            }
            default: {
                AbstractCallableDescriptor descriptor = this.descriptor;
                SubstitutionSource resolver = this.resolver;
                Iterable<TypeParamProto> typeParameterList = descriptor.getProto().getTypeParameters();
                // The list is presized from the proto list, and every proto must be non-null or
                // requireNonNull throws.
                ArrayList parameters = new ArrayList(ListUtils.sizeOrDefault(typeParameterList));
                for (TypeParamProto proto : typeParameterList) {
                    parameters.add(new TypeParameter(DescriptorContexts.contextOf(descriptor), Objects.requireNonNull(proto)));
                }
                // The substitution is built only after every parameter exists, so it covers the
                // full new list rather than the descriptor's own parameters.
                Substitution substitution = resolver.substitutorFor(descriptor.getName(), parameters);
                Iterator it = parameters.iterator();
                while (it.hasNext()) {
                    TypeParameter typeParameter = (TypeParameter) it.next();
                    Iterable<TypeRef> upperBounds = typeParameter.getUpperBounds();
                    ArrayList bounds = new ArrayList(ListUtils.sizeOrDefault(upperBounds));
                    Iterator boundIterator = upperBounds.iterator();
                    while (boundIterator.hasNext()) {
                        Substitution empty = Substitution.EMPTY;
                        TypeRef type = substitution.apply((TypeRef) boundIterator.next(), VarianceKind.INVARIANT).type;
                        if (type == null) {
                            ErrorHelper.fail(descriptor.getName());
                            throw null;
                        }
                        bounds.add(type);
                    }
                    // Overwrites the parameter's cached bounds, so callers of the returned list
                    // see the substituted bounds instead of the raw ones.
                    typeParameter.upperBoundsCache = bounds;
                }
                return parameters;
            }
        }
    }
}
