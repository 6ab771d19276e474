/*
 * Shared singleton dr1 whose class loading registers a nested chain of ProtoField bindings, with
 * the innermost ArityFactory2(1) wrapped at index 2 and then 3, 4 and 5. Its a method never
 * returns normally.
 */
package unnamed;

public final class SimpleFunctionHolder implements dr1 {
    public static final SimpleFunctionHolder INSTANCE = new SimpleFunctionHolder();

    static {
        TypeRegistry3.register(TypeRegistry3.bind(ProtoField.class, TypeRegistry3.withIndex(TypeRegistry3.bind(ProtoField.class, TypeRegistry3.withIndex(TypeRegistry3.bind(ProtoField.class, TypeRegistry3.withIndex(TypeRegistry3.bind(ProtoField.class, TypeRegistry3.withIndex(TypeRegistry3.bind(ProtoField.class, new ArityFactory2(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void a(Object obj, Object obj2) {
        // A null first argument casts the second to er1 and then throw null raises
        // NullPointerException; any other value raises ClassCastException.
        if (obj == null) {
            er1 encoderContext = (er1) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
