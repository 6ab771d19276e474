/*
 * A shared Converter instance whose class initializer registers a three-level record chain for
 * AnnotatedType with TypeRegistry.
 */
package unnamed;

public final class RecordFieldSetter implements Converter {
    public static final RecordFieldSetter INSTANCE = new RecordFieldSetter();

    @Override
    public final void convert(Object target, Object holder) {
        if (target == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) holder;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Built inside out: RecordConverter(1) is bound to AnnotatedType, wrapped by indexRecord
        // with 2 and bound again, then wrapped with 3 and bound a third time.
        Class<AnnotatedType> innerClass = AnnotatedType.class;
        Class<AnnotatedType> middleClass = AnnotatedType.class;
        TypeRegistry.register(TypeRegistry.bindRecord(AnnotatedType.class, TypeRegistry.indexRecord(TypeRegistry.bindRecord(middleClass, TypeRegistry.indexRecord(TypeRegistry.bindRecord(innerClass, new RecordConverter(1)), 2)), 3)));
    }
}
