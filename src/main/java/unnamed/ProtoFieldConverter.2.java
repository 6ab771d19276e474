/*
 * Gives one shared converter instance. Loading the class also registers with TypeRegistry3 a
 * ProtoField binding that wraps, with 2, an inner ProtoField binding built from an ArityFactory2
 * of 1.
 */
package unnamed;

public final class ProtoFieldConverter implements Converter
{
    public static final ProtoFieldConverter INSTANCE = new ProtoFieldConverter();
    
    static {
        TypeRegistry3.register(TypeRegistry3.bind(ProtoField.class, TypeRegistry3.wrap(TypeRegistry3.bind(ProtoField.class, new ArityFactory2(1)), 2)));
    }
    
    @Override
    public final void convert(Object object, Object argument) {
        if (object == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) argument;
            throw null;
        }
        throw new ClassCastException();
    }
}
