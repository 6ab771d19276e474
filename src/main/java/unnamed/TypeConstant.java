/*
 * A type used as a constant, such as the exception type of a catch handler.
 */
package unnamed;

public final class TypeConstant {
    public final DexType type;

    public TypeConstant(DexType type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TypeConstant && type.equals(((TypeConstant) other).type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
