/*
 * Runs a nested TypeRegistry3 build for ProtoField when the class loads and exposes one shared
 * encoder whose encode call always throws.
 */
package unnamed;

public final class ProtoFieldEncoder implements Converter
{
    /**
     * A single shared encoder; it keeps no state.
     */
    public static final ProtoFieldEncoder INSTANCE = new ProtoFieldEncoder();

    static
    {
        // Built from the inside out: the innermost messageOf wraps ArityFactory2(1), then each
        // fieldOf layer numbered 2 through 11 is wrapped in another messageOf, giving eleven
        // messageOf calls around ten fieldOf calls. The outermost result is passed to build and
        // not stored.
        TypeRegistry3.build(
                TypeRegistry3.messageOf( ProtoField.class, TypeRegistry3.fieldOf(
                        TypeRegistry3.messageOf( ProtoField.class, TypeRegistry3.fieldOf(
                                TypeRegistry3.messageOf( ProtoField.class, TypeRegistry3.fieldOf(
                                        TypeRegistry3.messageOf( ProtoField.class, TypeRegistry3.fieldOf(
                                                TypeRegistry3.messageOf( ProtoField.class, TypeRegistry3.fieldOf(
                                                        TypeRegistry3.messageOf( ProtoField.class, TypeRegistry3.fieldOf(
                                                                TypeRegistry3.messageOf( ProtoField.class, TypeRegistry3.fieldOf(
                                                                        TypeRegistry3.messageOf( ProtoField.class, TypeRegistry3.fieldOf(
                                                                                TypeRegistry3.messageOf( ProtoField.class, TypeRegistry3.fieldOf(
                                                                                        TypeRegistry3.messageOf( ProtoField.class, TypeRegistry3.fieldOf(
                                                                                                TypeRegistry3.messageOf( ProtoField.class, new ArityFactory2( 1 ) ),
                                                                                                2 ) ),
                                                                                        3 ) ),
                                                                                4 ) ),
                                                                        5 ) ),
                                                                6 ) ),
                                                        7 ) ),
                                                8 ) ),
                                        9 ) ),
                                10 ) ),
                        11 ) ) );
    }

    @Override
    public final void encode( Object value, Object output )
    {
        // encode never returns normally: a null value makes throw null raise NullPointerException,
        // and any other value gets ClassCastException, whatever the output holds.
        if ( value == null ) {
            ArgumentHolder holder = (ArgumentHolder) output;
            throw null;
        }
        throw new ClassCastException();
    }
}
