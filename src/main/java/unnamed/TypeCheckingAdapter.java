/*
 * Singleton converter whose class setup nests ProtoField entries through TypeRegistry3 with the
 * numbers 2, 3 and 4 around an ArityFactory2. encode never returns normally: it throws
 * NullPointerException for a null first argument and ClassCastException otherwise.
 */
package unnamed;

public final class TypeCheckingAdapter implements Converter {
    public static final TypeCheckingAdapter INSTANCE = new TypeCheckingAdapter();

    static {
        TypeRegistry3.register(TypeRegistry3.field(ProtoField.class, TypeRegistry3.number(TypeRegistry3.field(ProtoField.class, TypeRegistry3.number(TypeRegistry3.field(ProtoField.class, TypeRegistry3.number(TypeRegistry3.field(ProtoField.class, new ArityFactory2(1)), 2)), 3)), 4)));
    }

    @Override // unnamed.Converter
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            ArgumentHolder holder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
