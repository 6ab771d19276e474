/*
 * A parameterized type built by TypeUtils2; the arguments are canonicalized and may not be
 * primitive.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public final class ParameterizedTypeImpl implements ParameterizedType, Serializable {
    private final Type ownerType;
    private final Type rawType;
    private final Type[] typeArguments;

    public ParameterizedTypeImpl(Type ownerType, Class<?> rawType, Type... typeArguments) {
        // An inner (non-static nested) class needs its owner.
        boolean staticOrTopLevel = Modifier.isStatic(rawType.getModifiers())
                || rawType.getEnclosingClass() == null;
        if (ownerType == null && !staticOrTopLevel) throw new IllegalArgumentException();
        this.ownerType = ownerType == null ? null : TypeUtils2.canonicalize(ownerType);
        this.rawType = TypeUtils2.canonicalize(rawType);
        this.typeArguments = typeArguments.clone();
        for (int i = 0; i < this.typeArguments.length; i++) {
            if (this.typeArguments[i] == null) throw new NullPointerException("type argument");
            TypeUtils2.checkNotPrimitive(this.typeArguments[i]);
            this.typeArguments[i] = TypeUtils2.canonicalize(this.typeArguments[i]);
        }
    }

    @Override
    public Type[] getActualTypeArguments() {
        return typeArguments.clone();
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return ownerType;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ParameterizedType && TypeUtils2.typesEqual(this, (ParameterizedType) other);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(typeArguments) ^ rawType.hashCode()
                ^ (ownerType != null ? ownerType.hashCode() : 0);
    }

    @Override
    public String toString() {
        if (typeArguments.length == 0) return TypeUtils2.typeToString(rawType);
        StringBuilder text = new StringBuilder(30 * (typeArguments.length + 1));
        text.append(TypeUtils2.typeToString(rawType)).append('<')
                .append(TypeUtils2.typeToString(typeArguments[0]));
        for (int i = 1; i < typeArguments.length; i++) {
            text.append(", ").append(TypeUtils2.typeToString(typeArguments[i]));
        }
        return text.append('>').toString();
    }
}
