/*
 * Singleton converter whose convert never completes normally. The class initializer registers a
 * nested chain over ProtoField that wraps an ArityFactory2 seeded with 1 and is tagged 2 through
 * 5.
 */
package unnamed;

public final class ClassMatchSetterB implements Converter {

    public static final ClassMatchSetterB INSTANCE = new ClassMatchSetterB();

    static {
        // Builds the registration chain; the result is not kept.
        Class<ProtoField> first = ProtoField.class;
        Class<ProtoField> second = ProtoField.class;
        Class<ProtoField> third = ProtoField.class;
        Class<ProtoField> fourth = ProtoField.class;
        // Nesting runs inside out: the innermost chainEntry pairs the first class with the
        // factory, then tags 2, 3, 4 and 5 are applied in turn, each around a further chainEntry.
        TypeRegistry3.register(TypeRegistry3.chainEntry(ProtoField.class, TypeRegistry3.tagEntry(TypeRegistry3.chainEntry(fourth, TypeRegistry3.tagEntry(TypeRegistry3.chainEntry(third, TypeRegistry3.tagEntry(TypeRegistry3.chainEntry(second, TypeRegistry3.tagEntry(TypeRegistry3.chainEntry(first, new ArityFactory2(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void convert(Object value, Object target) {
        // Always fails: a null value raises NullPointerException, any other ClassCastException.
        if (value == null) {
            // The cast runs before the throw, so a target that is not a ResultSink fails with
            // ClassCastException even when value is null.
            ResultSink sink = (ResultSink) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
