/*
 * Runs a nested TypeRegistry3 build for ValueOption when the class loads and exposes one shared
 * encoder whose encode call always throws.
 */
package unnamed;

public final class ValueOptionEncoder implements Converter
{
    public static final ValueOptionEncoder INSTANCE = new ValueOptionEncoder();

    static
    {
        // Inside out: messageFor wraps ArityFactory3(1), then fieldFor layers 2, 3 and 4 each sit
        // inside another messageFor, giving four messageFor calls in all. The result is not
        // stored.
        TypeRegistry3.build(
                TypeRegistry3.messageFor( ValueOption.class, TypeRegistry3.fieldFor(
                        TypeRegistry3.messageFor( ValueOption.class, TypeRegistry3.fieldFor(
                                TypeRegistry3.messageFor( ValueOption.class, TypeRegistry3.fieldFor(
                                        TypeRegistry3.messageFor( ValueOption.class,
                                                                  new ArityFactory3( 1 ) ),
                                        2 ) ),
                                3 ) ),
                        4 ) ) );
    }

    @Override
    public final void encode( Object value, Object output )
    {
        // encode never returns normally: null gives NullPointerException, and any other value
        // gives ClassCastException.
        if ( value == null ) {
            ArgumentHolder holder = (ArgumentHolder) output;
            throw null;
        }
        throw new ClassCastException();
    }
}
