/*
 * Singleton converter whose static initializer registers a handler chain for EntryMarker when the
 * class loads. accept never returns normally: a null value throws NullPointerException and any
 * other value throws ClassCastException.
 */
package unnamed;

public final class MarkerConverterRegistry implements Converter {
    public static final MarkerConverterRegistry INSTANCE = new MarkerConverterRegistry();

    @Override
    public final void accept(Object value, Object argument) {
        if (value == null) {
            ArgumentHolder holder = (ArgumentHolder) argument;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }

    static {
        Class<EntryMarker> level1 = EntryMarker.class;
        Class<EntryMarker> level2 = EntryMarker.class;
        Class<EntryMarker> level3 = EntryMarker.class;
        Class<EntryMarker> level4 = EntryMarker.class;
        Class<EntryMarker> level5 = EntryMarker.class;
        // The chain is built inside out: the innermost link pairs EntryMarker with
        // EntryMarkerHandler(1), each index call wraps the link below it with 2, 3, 4, 5 and then
        // 6, and the outermost link is registered once.
        ConverterChain.register(ConverterChain.link(EntryMarker.class,
                ConverterChain.index(ConverterChain.link(level5,
                ConverterChain.index(ConverterChain.link(level4, ConverterChain.index(ConverterChain.link(level3, ConverterChain.index(ConverterChain.link(level2, ConverterChain.index(ConverterChain.link(level1, new EntryMarkerHandler(1)), 2)), 3)), 4)), 5)), 6)));
    }
}
