/*
 * Message type whose static initializer creates one shared default instance and registers it under
 * its class; dynamicMethod answers numbered requests against that instance.
 */
package unnamed;

public final class CompositeMessage extends GeneratedMessageBase {
    private static final CompositeMessage DEFAULT_INSTANCE;
    private int bitField0;
    private DefaultSettingsMessage nestedMessage;
    private int count;

    @Override
    public final Object dynamicMethod(int method, GeneratedMessageBase other) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = new Object[]{"", "", ValueVerifier.VERIFIER, ""};
                return new ClassHolder(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new CompositeMessage();
            case 4:
                return new MessageFactoryB(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        CompositeMessage instance = new CompositeMessage();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(CompositeMessage.class, DEFAULT_INSTANCE);
    }
}
