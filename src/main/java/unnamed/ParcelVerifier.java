/*
 * Singleton Converter whose class initialization registers ProtoField through a nested chain of
 * TypeRegistry3 calls, with ArityFactory2(1) innermost.
 */
package unnamed;

public final class ParcelVerifier implements Converter {
    public static final ParcelVerifier INSTANCE = new ParcelVerifier();

    static {
        TypeRegistry3.y(TypeRegistry3.l(ProtoField.class, TypeRegistry3.s(TypeRegistry3.l(ProtoField.class, new ArityFactory2(1)), 2)));
    }

    @Override
    public final void verify(Object obj, Object obj2) {
        if (obj == null) {
            ConversionTarget target = (ConversionTarget) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
