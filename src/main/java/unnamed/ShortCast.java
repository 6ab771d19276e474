/*
 * Wraps a short constant, resolves its type to the model's SHORT primitive, and prints it as its
 * int value followed by ".toShort()", so 5 prints as "5.toShort()".
 */
package unnamed;

public final class ShortCast extends WrappedValue {
    public ShortCast(short value) {
        super(value);
    }

    @Override
    public final ValueType resolveType(TypeContext typeContext) {
        return typeContext.getModelContext().primitiveType(ModelKey.SHORT);
    }

    @Override
    public final String toString() {
        return ((Number) this.value).intValue() + ".toShort()";
    }
}
