/*
 * Registers a two-level RecordTarget chain with Registry2 during class initialization. apply
 * always throws, with NullPointerException for a null o and ClassCastException otherwise.
 */
package unnamed;

public final class DescriptorRegistry3 implements Acceptor {

    public static final DescriptorRegistry3 INSTANCE = new DescriptorRegistry3();

    public DescriptorRegistry3() {}

    static {
        Class<RecordTarget> record = RecordTarget.class;
        // ProtobufTagImpl(1) is wrapped, tagged 2, then wrapped again.
        Registry2.register(Registry2.wrapRecord(RecordTarget.class,
                Registry2.tagRecord(Registry2.wrapRecord(record, new ProtobufTagImpl(1)), 2)));
    }

    @Override
    public final void apply(Object o, Object o2) {
        if (o == null) {
            Binding binding = (Binding) o2;
            throw null;
        }
        throw new ClassCastException();
    }
}
