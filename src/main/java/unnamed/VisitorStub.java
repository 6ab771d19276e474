/*
 * A singleton converter whose static initialiser binds ProtoMessage three times, with tags 2 and
 * 3, around a FieldSerializer for field 1, and registers the result. convert never completes
 * normally: a null input ends in throw null, which raises NullPointerException, and any other
 * input throws ClassCastException.
 */
package unnamed;

public final class VisitorStub implements Converter {
    public static final VisitorStub INSTANCE;

    static {
        INSTANCE = new VisitorStub();
        Class<ProtoMessage> first = ProtoMessage.class;
        Class<ProtoMessage> second = ProtoMessage.class;
        // Registers a tagged serializer chain for ProtoMessage.
        Registry.register(Registry.bind(ProtoMessage.class, Registry.withTag(Registry.bind(second, Registry.withTag(Registry.bind(first, new FieldSerializer(1)), 2)), 3)));
    }

    @Override
    public final void convert(Object from, Object to) {
        if (from == null) {
            ProtoWriter writer = (ProtoWriter) to;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
