/*
 * Message type holding two doubles and an int, with a default instance registered at class load.
 */
package unnamed;

public final class NumericSettingsMessage extends GeneratedMessageBase {
	private static final NumericSettingsMessage DEFAULT_INSTANCE;
	private double offset;
	private double ratio;
	private int count;
	
	static {
		DEFAULT_INSTANCE = new NumericSettingsMessage();
		GeneratedMessageBase.registerDefaultInstance(NumericSettingsMessage.class, NumericSettingsMessage.DEFAULT_INSTANCE);
	}
	
	@Override
	public final Object dynamicMethod(int method, GeneratedMessageBase arg) {
		// Shifted by one: method 1 returns byte 1, 3 returns message info, 4 a builder on the
		// default instance, 5 a new message, 6 the default instance; others null.
		switch (method -1) {
			 case 0:
				return (byte) 1;
			 case 2:
				Object[] objArr0 = {"", "", ""};
				return new RawMessageInfo2(NumericSettingsMessage.DEFAULT_INSTANCE, "", objArr0);
			 case 3:
				return new NumericSettingsMessage();
			 case 4:
				return new MessageBuilder(NumericSettingsMessage.DEFAULT_INSTANCE);
			 case 5:
				return NumericSettingsMessage.DEFAULT_INSTANCE;
			 default:
				return null;
		}
	}
}
