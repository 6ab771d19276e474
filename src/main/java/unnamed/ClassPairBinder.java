/*
 * Singleton Converter whose static initializer registers SnakeDirEffect with TypeRegistry3. It
 * attaches ArityFactory2(1), tags the result with type index 2, attaches again, then installs.
 */
package unnamed;

public final class ClassPairBinder implements Converter {
    public static final ClassPairBinder INSTANCE = new ClassPairBinder();

    static {
        Class<SnakeDirEffect> type = SnakeDirEffect.class;
        TypeRegistry3.install(TypeRegistry3.attachType(SnakeDirEffect.class,
                TypeRegistry3.withTypeIndex(TypeRegistry3.attachType(type, new ArityFactory2(1)), 2)));
    }

    @Override
    public final void convert(Object value, Object context) {
        if (value == null) {
            ArgumentHolder holder = (ArgumentHolder) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
