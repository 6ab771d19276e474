/*
 * Singleton ObjectEncoder for EventRecord whose static block builds descriptors for protobuf tags
 * 1, 2 and 3 and discards the result.
 */
package unnamed;

public final class EventRecordEncoder implements ObjectEncoder {
	
	public static final EventRecordEncoder INSTANCE = new EventRecordEncoder();

    static {
        Class<EventRecord> firstClass = EventRecord.class;
        Class<EventRecord> secondClass = EventRecord.class;
        DescriptorBuilder.build(DescriptorBuilder.annotate(EventRecord.class, DescriptorBuilder.withTag(DescriptorBuilder.annotate(secondClass, DescriptorBuilder.withTag(DescriptorBuilder.annotate(firstClass, new ProtobufTag(1)), 2)), 3)));
    }

	@Override
	public final void encode(Object obj, Object entry) {
		if (obj == null) {
			EncoderContext context = (EncoderContext) entry;
			throw null;
		}
		throw new ClassCastException();
	}
	
}
