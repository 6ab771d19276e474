package unnamed;

public final class ClassMatchSetterA implements Converter {

    public static final ClassMatchSetterA INSTANCE = new ClassMatchSetterA();

    static {
        // Builds the registration chain; the result is not kept.
        Class<AnnotatedType> first = AnnotatedType.class;
        Class<AnnotatedType> second = AnnotatedType.class;
        Class<AnnotatedType> third = AnnotatedType.class;
        // Wraps the seed in three nested tags, 2, 3 and then 4.
        TypeRegistry3.register(TypeRegistry3.chain(AnnotatedType.class, TypeRegistry3.tag(TypeRegistry3.chain(third, TypeRegistry3.tag(TypeRegistry3.chain(second, TypeRegistry3.tag(TypeRegistry3.chain(first, new SeedConverter(1)), 2)), 3)), 4)));
    }

    @Override
    public final void convert(Object value, Object target) {
        // Always fails: a null value raises NullPointerException, any other ClassCastException.
        if (value == null) {
            ResultSink sink = (ResultSink) target;
            // The cast runs first. A non-null target of another type therefore fails with
            // ClassCastException before the NullPointerException from throw null.
            throw null;
        }
        throw new ClassCastException();
    }
}
