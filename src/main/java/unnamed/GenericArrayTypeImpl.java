/*
 * An array type whose component is a generic type, as TypeUtils2.canonicalize and resolve build
 * it; equal to any GenericArrayType with an equal component.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

public final class GenericArrayTypeImpl implements GenericArrayType, Serializable {
    private final Type componentType;

    public GenericArrayTypeImpl(Type componentType) {
        this.componentType = TypeUtils2.canonicalize(componentType);
    }

    @Override
    public Type getGenericComponentType() {
        return componentType;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GenericArrayType && TypeUtils2.typesEqual(this, (GenericArrayType) other);
    }

    @Override
    public int hashCode() {
        return componentType.hashCode();
    }

    @Override
    public String toString() {
        return TypeUtils2.typeToString(componentType) + "[]";
    }
}
