/*
 * Registers the AnnotatedType conversion chain once, when the class is first initialized, and
 * exposes one shared instance whose a() never returns normally.
 */
package unnamed;

public final class ArrayRegistrar implements Converter {
    public static final ArrayRegistrar INSTANCE = new ArrayRegistrar();

    static {
        // Wraps AnnotatedTypeConverter(1) in alternating j and q calls for levels 2, 3 and 4, then
        // hands the outermost result to y.
        TypeRegistry3.y(TypeRegistry3.j(AnnotatedType.class, TypeRegistry3.q(TypeRegistry3.j(AnnotatedType.class, TypeRegistry3.q(TypeRegistry3.j(AnnotatedType.class, TypeRegistry3.q(TypeRegistry3.j(AnnotatedType.class, new AnnotatedTypeConverter(1)), 2)), 3)), 4)));
    }

    @Override
    public final void a(Object obj, Object obj2) {
        // A null first argument still casts the second to ArgumentHolder before throw null raises
        // a NullPointerException; any other first argument gets a ClassCastException.
        if (obj == null) {
            ArgumentHolder holder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
