/*
 * Converter singleton whose convert never returns normally. A null first argument casts the second
 * to ArgumentHolder and then throws null; any other argument throws ClassCastException.
 */
package unnamed;

public final class ClassCastStub implements Converter {
    public static final ClassCastStub INSTANCE;

    @Override
    public final void convert(Object obj, Object obj2) {
        if (obj == null) {
            ArgumentHolder holder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        ClassCastStub instance = new ClassCastStub();
        INSTANCE = instance;
        // Registers two nested ProtoField descriptions, with arity 2 around ArityFactory2(1).
        TypeRegistry3.register(TypeRegistry3.fieldType(ProtoField.class, TypeRegistry3.fieldArity(TypeRegistry3.fieldType(ProtoField.class, new ArityFactory2(1)), 2)));
    }
}
