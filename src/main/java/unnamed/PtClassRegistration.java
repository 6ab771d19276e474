/*
 * A singleton Converter whose static initializer first sets INSTANCE and then registers one nested
 * TypeRegistry3 chain for ProtoField.
 */
package unnamed;

public final class PtClassRegistration implements Converter {
    public static final PtClassRegistration INSTANCE;

    @Override
    public final void validate(Object arg, Object arg1) {
        if (arg == null){
            ArgumentHolder holder = (ArgumentHolder) arg1;
            throw null;
        }
        throw new ClassCastException();
    }
    static {
        PtClassRegistration Value= new PtClassRegistration();
        INSTANCE=Value;
        // Built inside out: ArityFactory2(1) is bound to ProtoField, then withIndex 2 and 3 each
        // wrap it and bind ProtoField again, three bindings in all.
        TypeRegistry3.register(TypeRegistry3.bindClass(ProtoField.class,
                TypeRegistry3.withIndex(TypeRegistry3.bindClass(ProtoField.class,
                        TypeRegistry3.withIndex(TypeRegistry3.bindClass(ProtoField.class,
                                new ArityFactory2(1)),2)),3)));
    }
}
