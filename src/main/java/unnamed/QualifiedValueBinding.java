/*
 * Singleton Converter for QualifiedValueDescription. Its static initializer registers with
 * TypeRegistry3 a binding made of two bindValueType layers over that class, with value position 2
 * wrapped around an ArityFactory3(1).
 */
package unnamed;

public final class QualifiedValueBinding implements Converter {
    public static final QualifiedValueBinding INSTANCE = new QualifiedValueBinding();

    static {
        Class<QualifiedValueDescription> type1 = QualifiedValueDescription.class;
        TypeRegistry3.register(TypeRegistry3.bindValueType(QualifiedValueDescription.class, TypeRegistry3.withValuePosition(TypeRegistry3.bindValueType(type1, new ArityFactory3(1)), 2)));
    }

    @Override
    public final void bind(Object value, Object target) {
        if (value == null) {
            final ArgumentHolder holder = (ArgumentHolder) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
