/*
 * Singleton Converter whose class initializer registers a ProtoField entry with TypeRegistry3. The
 * entry is nested three levels deep with atLevel 4 and 5, and the innermost level uses
 * ArityFactory2(3).
 */
package unnamed;

public final class NestedMapAdapter implements Converter {
    public static final NestedMapAdapter INSTANCE = new NestedMapAdapter();

    static {
        Class<ProtoField> type = ProtoField.class;
        Class<ProtoField> type2 = ProtoField.class;
        TypeRegistry3.register(TypeRegistry3.typeElement(ProtoField.class, TypeRegistry3.atLevel(TypeRegistry3.typeElement(type2, TypeRegistry3.atLevel(TypeRegistry3.typeElement(type, new ArityFactory2(3)), 4)), 5)));
    }

    @Override
    public final void handle(Object value, Object argumentHolder) {
        // handle never completes normally: a null value ends in NullPointerException and any other
        // value in ClassCastException.
        if (value == null) {
            ArgumentHolder result = (ArgumentHolder) argumentHolder;
            throw null;
        }
        throw new ClassCastException();
    }
}
