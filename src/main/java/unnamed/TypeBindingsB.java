/*
 * Converter singleton like TypeBindingsA, with one fewer annotate-and-tag level in its
 * initialization chain; encode never returns normally.
 */
package unnamed;

public final class TypeBindingsB implements Converter {
    public static final TypeBindingsB INSTANCE;

    @Override
    public final void encode(Object output, Object state) {
        if (output == null) {
            ArgumentHolder holder = (ArgumentHolder) state;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }

    static {
        TypeBindingsB instance = new TypeBindingsB();
        INSTANCE = instance;
        Class hintClass1 = RetentionHint.class;
        Class hintClass2 = RetentionHint.class;
        Class hintClass3 = RetentionHint.class;
        // Tags 2 to 4 wrap FieldInfoFactoryC(1), each preceded by a RetentionHint annotation, and
        // a final annotation comes before build.
        TypeRegistry3.build(TypeRegistry3.annotate(RetentionHint.class, TypeRegistry3.tag(TypeRegistry3.annotate(hintClass3, TypeRegistry3.tag(TypeRegistry3.annotate(hintClass2, TypeRegistry3.tag(TypeRegistry3.annotate(hintClass1, new FieldInfoFactoryC(1)), 2)), 3)), 4)));
    }
}
