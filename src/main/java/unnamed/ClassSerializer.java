/*
 * Singleton Converter whose checkValue throws on every input: a null value reaches throw null
 * after the holder cast, and any other value gets ClassCastException. The static initializer
 * registers TypeMarker once, when the class loads.
 */
package unnamed;

public final class ClassSerializer
implements Converter {
    public static final ClassSerializer INSTANCE = new ClassSerializer();

    @Override
    public final void checkValue(Object value, Object holder) {
        // A null value ends in a NullPointerException from throw null, unless the cast to
        // ArgumentHolder throws ClassCastException first.
        if (value == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder)holder;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<TypeMarker> clazz = TypeMarker.class;
        // Seven link calls nest around ConfigFactory(1), and mark 2 through 7 are applied between
        // them, innermost first.
        TypeRegistry3.register(TypeRegistry3.link(TypeMarker.class,
                TypeRegistry3.mark(TypeRegistry3.link(clazz,
                TypeRegistry3.mark(TypeRegistry3.link(clazz,
                TypeRegistry3.mark(TypeRegistry3.link(clazz,
                TypeRegistry3.mark(TypeRegistry3.link(clazz,
                TypeRegistry3.mark(TypeRegistry3.link(clazz,
                TypeRegistry3.mark(TypeRegistry3.link(clazz, new ConfigFactory(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }
}
