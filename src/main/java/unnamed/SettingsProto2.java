/*
 * Message type with two ints, a float and a ByteData fallback that starts as ByteData.EMPTY.
 * dynamicMethod serves the flag, schema, new instance, builder and default instance.
 */
package unnamed;

public final class SettingsProto2 extends GeneratedMessageBase {
    private static final SettingsProto2 DEFAULT_INSTANCE = new SettingsProto2();
    private int mode;
    private int level;
    private float ratio;
    private ByteData fallback = ByteData.EMPTY;
    static {
        GeneratedMessageBase.registerDefaultInstance(SettingsProto2.class, DEFAULT_INSTANCE);
    }
    @Override
    public final Object dynamicMethod(int i, GeneratedMessageBase argument) {
        // Shifted by one, so i 4 returns a new instance. Any selector outside the listed cases
        // returns null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new SchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
            case 3:
                return new SettingsProto2();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
