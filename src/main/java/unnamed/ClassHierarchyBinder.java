/*
 * Stateless singleton decoder; loading the class registers FieldTag annotations nested four deep,
 * with TagValue(1) innermost and tags 2, 3 and 4 added by the outer layers in turn.
 */
package unnamed;

public final class ClassHierarchyBinder implements ArrayDecoder {
    public static final ClassHierarchyBinder INSTANCE = new ClassHierarchyBinder();

    static {
        AnnotationChain.register(AnnotationChain.annotate(FieldTag.class, AnnotationChain.withTag(AnnotationChain.annotate(FieldTag.class, AnnotationChain.withTag(AnnotationChain.annotate(FieldTag.class, AnnotationChain.withTag(AnnotationChain.annotate(FieldTag.class, new TagValue(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object value, Object context) {
        // accept never returns normally: a null value casts the context and then throws, and any
        // other value throws ClassCastException.
        if (value == null) {
            EncoderContext encoderContext = (EncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
