/*
 * When the class loads, registers with TypeRegistry an entry for RetentionHint, built by nesting
 * bindEntry and wrapEntry calls around an IntCodec. Its merge step throws on every input.
 */
package unnamed;

public final class TypeRegistrationAlt implements Converter
{
    public static final TypeRegistrationAlt INSTANCE;
    
    static {
        INSTANCE = new TypeRegistrationAlt();
        final Class<RetentionHint> type = RetentionHint.class;
        TypeRegistry.register(TypeRegistry.bindEntry(type, TypeRegistry.wrapEntry(TypeRegistry.bindEntry(RetentionHint.class, TypeRegistry.wrapEntry(TypeRegistry.bindEntry(type, new IntCodec(1)), 2)), 3)));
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
