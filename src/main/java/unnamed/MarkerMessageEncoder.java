/*
 * Singleton Converter for MarkerMessage whose static block registers the type through
 * TypeRegistry3: a ConfigFactory(1) wrapped for MarkerMessage, tagged 2, wrapped again, then
 * finished.
 */
package unnamed;

public final class MarkerMessageEncoder implements Converter {
    public static final MarkerMessageEncoder INSTANCE = new MarkerMessageEncoder();

    static {
        TypeRegistry3.finish(TypeRegistry3.wrapType(MarkerMessage.class, TypeRegistry3.tagged(TypeRegistry3.wrapType(MarkerMessage.class, new ConfigFactory(1)), 2)));
    }

    @Override // unnamed.Converter
    public final void encode(Object value, Object context) {
        if (value == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
