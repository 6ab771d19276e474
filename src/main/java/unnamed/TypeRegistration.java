/*
 * When the class loads, registers with TypeRegistry a binding for AnnotatedType, built by nesting
 * bindType and wrapList calls around an AnnotationConverter. Its merge step throws on every input.
 */
package unnamed;

public final class TypeRegistration implements Converter
{
    public static final TypeRegistration INSTANCE;
    
    static {
        INSTANCE = new TypeRegistration();
        final Class<AnnotatedType> type = AnnotatedType.class;
        TypeRegistry.register(TypeRegistry.bindType(type, TypeRegistry.wrapList(TypeRegistry.bindType(AnnotatedType.class, TypeRegistry.wrapList(TypeRegistry.bindType(type, new AnnotationConverter(1)), 2)), 3)));
    }
    
    @Override
    public final void mergeFrom(final Object obj, final Object obj2) {
        // A null obj raises NullPointerException through throw null; any other obj raises
        // ClassCastException.
        if (obj == null) {
            final ArgumentHolder argumentHolder = (ArgumentHolder)obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
