/*
 * Message type with one shared default instance, registered with BaseMessage when the class loads.
 * dynamicMethod dispatches on i - 1.
 */
package unnamed;

public final class ProtoMessage8 extends GeneratedMessageBase {
	private static final ProtoMessage8 DEFAULT_INSTANCE;
	private int bitField;
	private boolean initialized;
	private byte memoizedIsInitialized = 2;

	static {
		ProtoMessage8 protoMessage8 = new ProtoMessage8();
		DEFAULT_INSTANCE = protoMessage8;
		BaseMessage.registerDefault(ProtoMessage8.class, protoMessage8);
	}

	@Override
	public final Object dynamicMethod(int i, BaseMessage baseMessage) {
		// 0 returns the memoized byte, which starts at 2. 2 returns message info, 3 a new
		// instance, 4 a ProtoDefaultFactory and 5 the default instance. Any other value stores 0
		// for a null baseMessage or 1 otherwise, and returns null.
		int ordinal = i - 1;
		if (ordinal != 0) {
			if (ordinal != 2) {
				if (ordinal != 3) {
					if (ordinal != 4) {
						if (ordinal != 5) {
							this.memoizedIsInitialized = baseMessage == null ? (byte) 0 : (byte) 1;
							return null;
						}
						return DEFAULT_INSTANCE;
					}
					return new ProtoDefaultFactory(DEFAULT_INSTANCE);
				}
				return new ProtoMessage8();
			}
			return new RawMessageInfo2(DEFAULT_INSTANCE, "", new Object[]{"", ""});
		}
		return Byte.valueOf(this.memoizedIsInitialized);
	}
}
