/*
 * Defines a message type with an int, a String and a float field, whose default instance is
 * created and registered at class load. dynamicMethod maps code minus one to the byte 1,
 * three-entry schema info, a new message, a ProtoDefault wrapper or the default instance.
 */
package unnamed;

public final class SettingsMessage4 extends GeneratedMessageBase {
    private static final SettingsMessage4 DEFAULT_INSTANCE;
    private int count_;
    private String label_;
    private float ratio_;

    static {
        SettingsMessage4 defaultInstance = new SettingsMessage4();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultInstance(SettingsMessage4.class, defaultInstance);
    }

    public SettingsMessage4() {
        // label_ starts as the empty string rather than null.
        this.label_ = "";
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, GeneratedMessageBase arg1) {
        switch (methodToInvoke - 1) {
            case 0: {
                return Byte.valueOf(((byte) 1));
            }
            case 2: {
                Object[] objects2 = new Object[3];
                objects2[0] = "";
                objects2[1] = "";
                objects2[2] = "";
                return new RawMessageInfo2(SettingsMessage4.DEFAULT_INSTANCE, "", objects2);
            }
            case 3: {
                return new SettingsMessage4();
            }
            case 4: {
                return new ProtoDefault(SettingsMessage4.DEFAULT_INSTANCE);
            }
            case 5: {
                return SettingsMessage4.DEFAULT_INSTANCE;
            }
            // Codes with no branch, such as 2 or 7, return null.
            default: {
                return null;
            }
        }
    }
}
