/*
 * A wildcard with one upper bound and at most one lower bound, as TypeUtils2 builds it; with a
 * lower bound the upper bound is Object.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

public final class WildcardTypeImpl implements WildcardType, Serializable {
    private final Type upperBound;
    private final Type lowerBound;

    public WildcardTypeImpl(Type[] upperBounds, Type[] lowerBounds) {
        if (lowerBounds.length > 1 || upperBounds.length != 1) {
            throw new IllegalArgumentException("Only one bound of each kind is supported");
        }
        if (lowerBounds.length == 1) {
            TypeUtils2.checkNotPrimitive(lowerBounds[0]);
            if (upperBounds[0] != Object.class) throw new IllegalArgumentException();
            this.lowerBound = TypeUtils2.canonicalize(lowerBounds[0]);
            this.upperBound = Object.class;
        } else {
            TypeUtils2.checkNotPrimitive(upperBounds[0]);
            this.lowerBound = null;
            this.upperBound = TypeUtils2.canonicalize(upperBounds[0]);
        }
    }

    @Override
    public Type[] getUpperBounds() {
        return new Type[] {upperBound};
    }

    @Override
    public Type[] getLowerBounds() {
        return lowerBound != null ? new Type[] {lowerBound} : TypeUtils2.EMPTY_TYPES;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WildcardType && TypeUtils2.typesEqual(this, (WildcardType) other);
    }

    @Override
    public int hashCode() {
        return (lowerBound != null ? 31 + lowerBound.hashCode() : 1) ^ (31 + upperBound.hashCode());
    }

    @Override
    public String toString() {
        if (lowerBound != null) return "? super " + TypeUtils2.typeToString(lowerBound);
        if (upperBound == Object.class) return "?";
        return "? extends " + TypeUtils2.typeToString(upperBound);
    }
}
