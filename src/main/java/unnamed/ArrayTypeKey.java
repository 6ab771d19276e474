/*
 * Value key pairing a ClassId with an array nesting depth, compared and hashed on both fields and
 * printed as nested Kotlin array types.
 */
package unnamed;

public final class ArrayTypeKey {

    public final ClassId type;
    public final int dimensions;

    public ArrayTypeKey(ClassId type, int dimensions) {
        this.type = type;
        this.dimensions = dimensions;
    }

    @Override
    public final boolean equals(Object o) {
        return this == o || o instanceof ArrayTypeKey
            && type.equals(((ArrayTypeKey) o).type)
            && dimensions == ((ArrayTypeKey) o).dimensions;
    }

    @Override
    public final int hashCode() {
        int result = type.hashCode();
        // This is the usual 31-multiplier mix, so keys that are equal share a hash; for example,
        // depth 2 adds 2 to 31 times the type's hash.
        result = 31 * result + dimensions;
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // The type is wrapped once per dimension, so depth 2 prints kotlin/Array<kotlin/Array<T>>
        // and depth 0 prints just the type.
        for (int i = 0; i < dimensions; i++) {
            sb.append("kotlin/Array<");
        }
        sb.append(type);
        for (int i = 0; i < dimensions; i++) {
            sb.append(">");
        }
        return sb.toString();
    }
}
