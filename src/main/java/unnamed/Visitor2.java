/*
 * A singleton converter. Its static initializer registers a RetentionHint registration built three
 * levels deep. FieldInfoFactoryC(1) is nested under RetentionHint, placed at index 2, nested
 * again, then placed at index 3 and nested once more. accept never returns normally.
 */
package unnamed;

public final class Visitor2 implements Converter {
    public static final Visitor2 INSTANCE;

    static {
        INSTANCE = new Visitor2();
        Class<RetentionHint> hintClass = RetentionHint.class;
        final Class<RetentionHint> oldHintClass = RetentionHint.class;
        // The nesting runs innermost first: factory, index 2, index 3, and each level is wrapped
        // by nest on the same class.
        TypeRegistry3.register(TypeRegistry3.nest(hintClass, TypeRegistry3.atIndex(TypeRegistry3.nest(oldHintClass, TypeRegistry3.atIndex(TypeRegistry3.nest(RetentionHint.class, new FieldInfoFactoryC(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object argumentMap, Object result) {
        // A null argumentMap casts result to ArgumentHolder and then throws NullPointerException,
        // while any other value throws ClassCastException.
        if (argumentMap == null) {
            ArgumentHolder holder = (ArgumentHolder) result;
            throw null;
        }
        throw new ClassCastException();
    }
}
