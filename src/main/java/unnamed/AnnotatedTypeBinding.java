/*
 * Singleton Converter for AnnotatedType. Its static initializer registers with TypeRegistry3 one
 * value built from six nested bindType calls over AnnotatedType.
 */
package unnamed;

public final class AnnotatedTypeBinding implements Converter {
    public static final AnnotatedTypeBinding INSTANCE = new AnnotatedTypeBinding();

    static {
        Class<AnnotatedType> type1 = AnnotatedType.class;
        Class<AnnotatedType> type2 = AnnotatedType.class;
        Class<AnnotatedType> type3 = AnnotatedType.class;
        Class<AnnotatedType> type4 = AnnotatedType.class;
        Class<AnnotatedType> type5 = AnnotatedType.class;
        // Read inside out: the converter built with 1 is wrapped by bindType, then withPosition 2
        // and bindType again, and so on up to position 6; only the outermost result is registered.
        TypeRegistry3.register(TypeRegistry3.bindType(AnnotatedType.class, TypeRegistry3.withPosition(TypeRegistry3.bindType(type5, TypeRegistry3.withPosition(TypeRegistry3.bindType(type4, TypeRegistry3.withPosition(TypeRegistry3.bindType(type3, TypeRegistry3.withPosition(TypeRegistry3.bindType(type2, TypeRegistry3.withPosition(TypeRegistry3.bindType(type1, new AnnotatedTypeConverter(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public final void bind(Object value, Object target) {
        if (value == null) {
            final ArgumentHolder holder = (ArgumentHolder) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
