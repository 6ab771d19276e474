/*
 * Runs a TypeRegistry3 build for ConfigMarker when the class loads.
 */
package unnamed;

public final class ConfigMarkerEncoder implements Converter
{
    public static final ConfigMarkerEncoder INSTANCE = new ConfigMarkerEncoder();

    static
    {
        TypeRegistry3.build(TypeRegistry3.single( ConfigMarker.class, new ConfigFactory( 1 ) ));
    }

    @Override
    public final void encode( Object value, Object output )
    {
        // encode never returns normally: throw null raises NullPointerException, and any other
        // value gets ClassCastException.
        if (value == null) {
            ArgumentHolder holder = (ArgumentHolder) output;
            throw null;
        }
        throw new ClassCastException();
    }
}
