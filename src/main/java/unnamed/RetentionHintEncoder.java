/*
 * Runs a nested TypeRegistry3 build for RetentionHint when the class loads and exposes one shared
 * encoder.
 */
package unnamed;

public final class RetentionHintEncoder implements Converter
{
    public static final RetentionHintEncoder INSTANCE = new RetentionHintEncoder();

    static
    {
        // Inside out: message wraps FieldInfoFactoryC(1), then field 2 and field 3 each sit inside
        // another message, giving three message calls in all.
        TypeRegistry3.build(
                TypeRegistry3.message( RetentionHint.class, TypeRegistry3.field(
                        TypeRegistry3.message( RetentionHint.class, TypeRegistry3.field(
                                TypeRegistry3.message( RetentionHint.class, new FieldInfoFactoryC( 1 ) ),
                                2 ) ),
                        3 ) ) );
    }

    @Override
    public final void encode( Object value, Object output )
    {
        // encode never returns normally: null gives NullPointerException, and anything else gives
        // ClassCastException.
        if ( value == null ) {
            ArgumentHolder holder = (ArgumentHolder) output;
            throw null;
        }
        throw new ClassCastException();
    }
}
