/*
 * Message type whose default instance is created and registered with GeneratedMessageBase when the
 * class loads, and which answers numbered requests in dynamicMethod. The switch tests method - 1,
 * so request 1 yields the byte 1, and request 3 yields a RawMessageInfo built from the default
 * instance. Request 4 yields a new instance, 5 a wrapper around the default instance, 6 the
 * default instance itself, and any other number null.
 */
package unnamed;

public final class MessageLiteImpl extends GeneratedMessageBase
{
	private static final MessageLiteImpl DEFAULT_INSTANCE;

	private FieldList fields;


	static
	{
		MessageLiteImpl instance = new MessageLiteImpl();
		DEFAULT_INSTANCE = instance;
		GeneratedMessageBase.registerDefaultInstance(MessageLiteImpl.class, instance);
	}


	public MessageLiteImpl()
	{
		super();
		this.fields = EmptyFieldSet.INSTANCE;
	}


	@Override
	public final Object dynamicMethod(int method, GeneratedMessageBase argument)
	{
		Object result;
		switch (method - 1)
		{
			case 4:
				result = new InstanceWrapper(MessageLiteImpl.DEFAULT_INSTANCE);

				break;
			case 3:
				result = new MessageLiteImpl();

				break;
			case 5:
				result = MessageLiteImpl.DEFAULT_INSTANCE;

				break;
			case 2:
				Object[] objects = new Object[2];
				objects[0] = "";
				objects[1] = FilterProto.class;

				result = new RawMessageInfo(MessageLiteImpl.DEFAULT_INSTANCE, "", objects);

				break;
			case 0:
				result = (byte)1;

				break;
			default:
				result = null;
		}

		return result;

	}
}
