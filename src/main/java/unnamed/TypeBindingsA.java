/*
 * Converter singleton whose class initialization builds a nested TypeRegistry3 chain, and whose
 * encode never returns normally.
 */
package unnamed;

public final class TypeBindingsA implements Converter {
    public static final TypeBindingsA INSTANCE;

    @Override
    public final void encode(Object target, Object context) {
        if (target == null) {
            ArgumentHolder holder = (ArgumentHolder) context;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }

    static {
        TypeBindingsA instance = new TypeBindingsA();
        INSTANCE = instance;
        Class hintClass1 = RetentionHint.class;
        Class hintClass2 = RetentionHint.class;
        Class hintClass3 = RetentionHint.class;
        Class hintClass4 = RetentionHint.class;
        // From the inside out, FieldInfoFactoryC(1) is annotated with RetentionHint and tagged 2,
        // and this repeats up to tag 5. The result is annotated once more and passed to build.
        TypeRegistry3.build(TypeRegistry3.annotate(RetentionHint.class, TypeRegistry3.tag(TypeRegistry3.annotate(hintClass4, TypeRegistry3.tag(TypeRegistry3.annotate(hintClass3, TypeRegistry3.tag(TypeRegistry3.annotate(hintClass2, TypeRegistry3.tag(TypeRegistry3.annotate(hintClass1, new FieldInfoFactoryC(1)), 2)), 3)), 4)), 5)));
    }
}
