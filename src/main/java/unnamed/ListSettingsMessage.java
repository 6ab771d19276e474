/*
 * Message type with two list fields, both starting as the shared EmptyFieldSet. A default instance
 * is registered once at class load, and dynamicMethod returns per-operation objects built around
 * it.
 */
package unnamed;

public final class ListSettingsMessage extends GeneratedMessageBase {
	private FieldList secondList;
	private FieldList firstList;
	
	private static final ListSettingsMessage DEFAULT_INSTANCE;
	
	static {
		ListSettingsMessage listSettingsMessage;
		listSettingsMessage = new ListSettingsMessage();
		DEFAULT_INSTANCE = listSettingsMessage;
		GeneratedMessageBase.registerDefaultInstance(ListSettingsMessage.class, ListSettingsMessage.DEFAULT_INSTANCE);
	}
	
	public ListSettingsMessage() {
		this.firstList = EmptyFieldSet.INSTANCE;
		this.secondList = this.firstList;
	}
	
	@Override
	public final Object dynamicMethod(int method, GeneratedMessageBase arg) {
		// Method codes are shifted down by one. Code 1 returns byte 1, 3 returns message info, 4
		// returns a fresh message, 5 wraps the default instance and 6 returns it. Codes 2, 7 and
		// above, and 0 or less return null.
		switch (method -1) {
			 case 0:
				return (byte) 1;
			 case 2:
				Object[] objArr0 = {"", ListItemMessage.class, ""};
				return new RawMessageInfo2(ListSettingsMessage.DEFAULT_INSTANCE, "", objArr0);
			 case 3:
				return new ListSettingsMessage();
			 case 4:
				return new MessageDefaultInstance(ListSettingsMessage.DEFAULT_INSTANCE);
			 case 5:
				return ListSettingsMessage.DEFAULT_INSTANCE;
			 default:
				return null;
		}
	}
}
