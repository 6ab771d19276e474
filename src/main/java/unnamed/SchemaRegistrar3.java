/*
 * Singleton Binder2 whose static block builds an annotation chain of three FieldAnnotation entries
 * indexed 1, 2 and 3.
 */
package unnamed;

public final class SchemaRegistrar3 implements Binder2 {
    public static final SchemaRegistrar3 INSTANCE = new SchemaRegistrar3();

    static {
        AnnotationChain.build(AnnotationChain.add(FieldAnnotation.class,
                AnnotationChain.withIndex(AnnotationChain.add(FieldAnnotation.class,
                        AnnotationChain.withIndex(AnnotationChain.add(FieldAnnotation.class, new IndexedValue(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object o, Object o2) {
        // Every path through encode ends in a throw: a null o throws, any other o throws
        // ClassCastException.
        if (o == null) {
            final ProtoWriter protoWriter = (ProtoWriter) o2;
            throw null;
        }
        throw new ClassCastException();
    }
}
