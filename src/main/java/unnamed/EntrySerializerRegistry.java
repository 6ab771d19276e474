/*
 * Registers a chain of EntryMarker wrappers when the class loads and exposes a singleton
 * PairConsumer.
 */
package unnamed;

public final class EntrySerializerRegistry implements PairConsumer {

    public static final EntrySerializerRegistry INSTANCE = new EntrySerializerRegistry();

    // Builds the nested marker chain once when the class is loaded.
    static {
        // The innermost link is EntryMarkerImpl(1). Each outer level wraps the link as an
        // EntryMarker and tags it with the next index, so six wraps and the indices 2 through 6
        // reach register.
        TypeRegistry3.register(
            TypeRegistry3.wrapEntry(
                EntryMarker.class,
                TypeRegistry3.withEntryIndex(
                    TypeRegistry3.wrapEntry(
                        EntryMarker.class,
                        TypeRegistry3.withEntryIndex(
                            TypeRegistry3.wrapEntry(
                                EntryMarker.class,
                                TypeRegistry3.withEntryIndex(
                                    TypeRegistry3.wrapEntry(
                                        EntryMarker.class,
                                        TypeRegistry3.withEntryIndex(
                                            TypeRegistry3.wrapEntry(
                                                EntryMarker.class,
                                                TypeRegistry3.withEntryIndex(
                                                    TypeRegistry3.wrapEntry(EntryMarker.class, new EntryMarkerImpl(1)),
                                                    2)),
                                            3)),
                                    4)),
                            5)),
                    6)));
    }

    @Override
    public final void accept(Object first, Object second) {
        // accept never returns normally. A null first argument reaches throw null, which raises
        // NullPointerException, and any other first argument raises ClassCastException.
        if (first == null) {
            EncoderContext context = (EncoderContext) second;
            throw null;
        }
        throw new ClassCastException();
    }

}
