/*
 * Defines a message type whose static initializer creates one shared default instance and
 * registers it with GeneratedMessageBase; dynamicMethod then returns that instance, fresh
 * instances, builders or a field description, depending on the requested method type.
 */
package unnamed;

public final class ConfigProto2 extends GeneratedMessageBase {
    private static final ConfigProto2 defaultInstance;

    static {
        ConfigProto2 configProto = new ConfigProto2();
        defaultInstance = configProto;
        GeneratedMessageBase.registerDefaultInstance(ConfigProto2.class, configProto);
    }

    private ProtoList fieldInfos = EmptyFieldSet.EMPTY;

    @Override
    public final Object dynamicMethod(int methodType, GeneratedMessageBase object) {
        // Cases are offset by one: methodType 1 gives byte 1, 3 the message info, 4 a new empty
        // instance, 5 a builder, 6 the default; 2 and any other value return null.
        switch (methodType - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                Object[] objects = new Object[]{"", LiteProtoMessage.class};
                return new RawMessageInfo2(defaultInstance, "", objects);
            case 3:
                return new ConfigProto2();
            case 4:
                return new ConfigProto2Builder(defaultInstance);
            case 5:
                return defaultInstance;
            default:
                return null;
        }
    }
}
