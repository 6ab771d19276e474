package unnamed;

public final class TypeCheckerRegistration implements Converter {
    public static final TypeCheckerRegistration INSTANCE = new TypeCheckerRegistration();

    static {
        TypeRegistry3.finish(TypeRegistry3.entry(ValueOption.class, TypeRegistry3.withIndex(TypeRegistry3.entry(ValueOption.class, TypeRegistry3.withIndex(TypeRegistry3.entry(ValueOption.class, new ArityFactory3(1)), 2)), 3)));
    }

    // Never completes normally: a null value fails after the context cast, anything else is rejected.
    @Override
    public final void convert(Object typeSpec, Object contextId) {
        if (typeSpec == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) contextId;
            throw null;
        }
        throw new ClassCastException();
    }
}
