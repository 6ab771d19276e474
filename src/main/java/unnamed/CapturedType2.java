/*
 * Immutable simple type that wraps a type projection as a captured type, printed as
 * Captured(projection) with a trailing ? when nullable. It has no type arguments, and its member
 * scope is an error scope of kind CAPTURED_TYPE_SCOPE. Every method that changes nullability,
 * attributes or refinement returns a new instance that carries the other fields over, and all
 * fields are final.
 */
package unnamed;

import java.util.List;

public final class CapturedType2 extends SimpleType implements CapturedTypeMarker {
    public final TypeProjection typeProjection;
    public final CapturedTypeConstructor typeConstructor;
    public final boolean markedNullable;
    public final TypeAttributes attributes;

    public CapturedType2(TypeProjection typeProjection, CapturedTypeConstructor typeConstructor, boolean markedNullable, TypeAttributes attributes) {
        // getClass() acts as a null check: a null projection or null attributes throws
        // NullPointerException here, while typeConstructor is stored without a check.
        typeProjection.getClass();
        attributes.getClass();
        this.typeProjection = typeProjection;
        this.typeConstructor = typeConstructor;
        this.markedNullable = markedNullable;
        this.attributes = attributes;
    }

    @Override
    public final Expression getMemberScope() {
        String[] formatParams = new String[0];
        return ErrorScopes.create(ErrorScopeKind.CAPTURED_TYPE_SCOPE, true, formatParams);
    }

    @Override
    public final List getArguments() {
        return SessionDefaults.EMPTY;
    }

    @Override
    public final TypeAttributes getAttributes() {
        return this.attributes;
    }

    @Override
    public final TypeConstructor getConstructor() {
        return this.typeConstructor;
    }

    @Override
    public final boolean isMarkedNullable() {
        return this.markedNullable;
    }

    @Override
    public final KotlinType refine(DefaultSource defaultType) {
        defaultType.getClass();
        TypeProjection d = this.typeProjection.refine(defaultType);
        return new CapturedType2(d, this.typeConstructor, this.markedNullable, this.attributes);
    }

    @Override
    public final UnwrappedType makeNullableAsSpecified(boolean z) {
        // When the requested nullability already matches, the same instance is returned, so
        // withNullability(true) on a nullable instance allocates nothing.
        if (z == this.markedNullable) {
            return this;
        }
        return new CapturedType2(this.typeProjection, this.typeConstructor, z, this.attributes);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Captured(");
        sb.append(this.typeProjection);
        sb.append(')');
        sb.append(this.markedNullable ? "?" : "");
        return sb.toString();
    }

    @Override
    public final UnwrappedType refineUnwrapped(DefaultSource defaultType) {
        defaultType.getClass();
        TypeProjection d = this.typeProjection.refine(defaultType);
        return new CapturedType2(d, this.typeConstructor, this.markedNullable, this.attributes);
    }

    @Override
    public final SimpleType withNullability(boolean z) {
        if (z == this.markedNullable) {
            return this;
        }
        return new CapturedType2(this.typeProjection, this.typeConstructor, z, this.attributes);
    }

    @Override
    public final SimpleType replaceAttributes(TypeAttributes attributes) {
        attributes.getClass();
        return new CapturedType2(this.typeProjection, this.typeConstructor, this.markedNullable, attributes);
    }
}
