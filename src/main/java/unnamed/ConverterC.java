/*
 * A singleton Converter whose convert always throws. When the class initializes, it nests
 * withFieldInfo and nextFieldInfo calls for RetentionHint, passing 1 to the innermost
 * FieldInfoFactoryC and 2, 3, 4 to the nextFieldInfo calls, and then calls TypeRegistry3.build
 * once.
 */
package unnamed;

public final class ConverterC implements Converter {

    public static final ConverterC INSTANCE = new ConverterC();

    static {
        TypeRegistry3.build(TypeRegistry3.withFieldInfo(RetentionHint.class, TypeRegistry3.nextFieldInfo(TypeRegistry3.withFieldInfo(RetentionHint.class, TypeRegistry3.nextFieldInfo(TypeRegistry3.withFieldInfo(RetentionHint.class, TypeRegistry3.nextFieldInfo(TypeRegistry3.withFieldInfo(RetentionHint.class, new FieldInfoFactoryC(1)), 2)), 3)), 4)));
    }

    @Override
    public final void convert(Object value, Object arguments) {
        // a null value fails with a NullPointerException, any other value with a ClassCastException
        if (value == null) {
            // The cast happens before the throw, so a non-null arguments object of the wrong type
            // fails with a ClassCastException instead.
            ArgumentHolder argHolder = (ArgumentHolder) arguments;
            throw null;
        }
        throw new ClassCastException();
    }
}
