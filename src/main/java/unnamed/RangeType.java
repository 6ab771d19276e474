/*
 * Represents a type bounded by a lower and an upper simple type, rendered as (lower..upper).
 * Nullness and attribute changes are applied to both bounds and rebuilt through
 * TypeSubstitutor.create, while both rewrite methods build a new RangeType from the same bounds.
 * The lower bound serves as the delegate.
 */
package unnamed;

import java.util.Objects;

public final class RangeType extends AbstractDelegatingType implements TypeMarker {
    public RangeType(SimpleType lower, SimpleType upper) {
        super(lower, upper);
    }

    @Override
    public final boolean isTrivial() {
        // Trivial only when the lower bound's declaration is a type parameter and both bounds
        // share one constructor.
        return (this.left.getConstructor().getDeclaration()) instanceof TypeParameterRef && (ArrayUtils.objectsEqual(this.left.getConstructor(), this.right.getConstructor())) ? true : false;
    }

    @Override
    public final KotlinType rewriteWith(DefaultSource source) {
        // Only checks that source is non-null; it plays no part in the result.
        source.getClass();
        return new RangeType(Objects.requireNonNull(this.left), Objects.requireNonNull(this.right));
    }

    @Override
    public final UnwrappedType withNullness(boolean nullable) {
        return TypeSubstitutor.create(this.left.withMarkedNullable(nullable), this.right.withMarkedNullable(nullable));
    }

    @Override
    public final String toString() {
        return "(" + this.left + ".." + this.right + ")";
    }

    @Override
    public final UnwrappedType rewriteWithChecks(DefaultSource source) {
        source.getClass();
        return new RangeType(Objects.requireNonNull(this.left), Objects.requireNonNull(this.right));
    }

    @Override
    public final UnwrappedType transform(TypeAttributes attributes) {
        attributes.getClass();
        return TypeSubstitutor.create(this.left.withAttributes(attributes), this.right.withAttributes(attributes));
    }

    @Override
    public final UnwrappedType narrowTo(KotlinType replacement) {
        UnwrappedType result;
        replacement.getClass();
        UnwrappedType unwrapped = replacement.unwrap();
        if((unwrapped instanceof AbstractDelegatingType)) {
            result = unwrapped;
        }
        else {
            if((unwrapped instanceof SimpleType)) {
                result = TypeSubstitutor.create(((SimpleType)unwrapped), ((SimpleType)unwrapped).withMarkedNullable(true));
            }
            else {
                ErrorThrower.throwInternal();
                return null;
            }
        }

        return TypeSimplifier.simplify(result, unwrapped);
    }

    @Override
    public final SimpleType getDelegate() {
        return this.left;
    }

    @Override
    public final String renderType(RenderContext renderer, RenderContext context) {
        // Raw mode joins the rendered bounds directly; otherwise the renderer formats the range
        // with the class descriptor.
        if(context.options.isRaw()) {
            return "(" + renderer.render(this.left) + ".." + renderer.render(this.right) + ")";
        }

        return renderer.renderRange(renderer.render(this.left), renderer.render(this.right), TypeUtils.getClassDescriptor(this));
    }
}
