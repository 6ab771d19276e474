/*
 * Registers a four-level RecordTarget chain with Registry2 once, during class initialization.
 * INSTANCE is its Acceptor. apply never returns normally: a null o ends in NullPointerException
 * and anything else in ClassCastException.
 */
package unnamed;

public final class DescriptorRegistry5 implements Acceptor {

    public static final DescriptorRegistry5 INSTANCE = new DescriptorRegistry5();

    public DescriptorRegistry5() {}

    static {
        Class<RecordTarget> record1 = RecordTarget.class;
        Class<RecordTarget> record2 = RecordTarget.class;
        Class<RecordTarget> record3 = RecordTarget.class;
        // Inside out: ProtobufTagImpl(1) is wrapped, then tagged and wrapped in turn with tags 2,
        // 3 and 4, ending with one outer wrap.
        Registry2.register(Registry2.wrapRecord(RecordTarget.class,
                Registry2.tagRecord(Registry2.wrapRecord(record3,
                        Registry2.tagRecord(Registry2.wrapRecord(record2,
                                Registry2.tagRecord(Registry2.wrapRecord(record1, new ProtobufTagImpl(1)), 2)), 3)),
                        4)));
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
