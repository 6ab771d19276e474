/*
 * Message type holding several config sub-messages, an enabled flag, a code, and a oneof whose
 * case number is arg1 and whose value is arg2. bitField0 records which fields are set:
 * setPrimaryConfig sets bit 1, setSubConfig sets bit 8, and hasSharded tests bit 32. dynamicMethod
 * answers the message runtime with the arg4 byte, schema info, new instances, builders or the
 * default instance. The default instance is registered when the class loads, and newBuilder
 * derives builders from it.
 */
package unnamed;

public final class ProtoConfigMessage2 extends GeneratedMessageBase {
    private static final ProtoConfigMessage2 DEFAULT_INSTANCE = new ProtoConfigMessage2();
    private int bitField0;
    private Object arg2;
    private PrimaryConfig primaryConfig;
    private boolean enabled;
    private ProtoConfigProto2 arg3;
    private SubConfig subConfig;
    private ExtraConfig extraConfig;
    private int code;
    private int arg1 = 0;
    /**
     * Starts at 2 and becomes 1 or 0 once dynamicMethod receives a code outside 1 and 3 to 6.
     */
    private byte arg4 = 2;

    static {
        GeneratedMessageBase.registerDefaultInstance(ProtoConfigMessage2.class, DEFAULT_INSTANCE);
    }

    public static ProtoConfigMessage2Builder newBuilder() {
        GeneratedMessageBase defaultInstance = DEFAULT_INSTANCE;
        return (ProtoConfigMessage2Builder) defaultInstance.createBuilder();
    }

    public static void setSubConfig(ProtoConfigMessage2 message, SubConfig config) {
        message.subConfig = config;
        // Bit 8 marks subConfig as set, so presence checks on bitField0 see it.
        message.bitField0 |= 8;
    }

    public static void setPrimaryConfig(ProtoConfigMessage2 message, PrimaryConfig config) {
        message.primaryConfig = config;
        message.bitField0 |= 1;
    }

    // Dispatches on the operation code passed in by the message runtime.
    @Override
    public final Object dynamicMethod(int oneof, GeneratedMessageBase other) {
        // Code 1 returns arg4, 3 returns schema info, 4 a new empty message, 5 a builder and 6 the
        // default instance. Any other code, including 2, stores 1 in arg4 when other is non-null
        // and 0 otherwise, then returns null.
        int i = oneof - 1;
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            this.arg4 = (byte) (other != null ? 1 : 0);
                            return null;
                        } else {
                            return DEFAULT_INSTANCE;
                        }
                    } else {
                        return new ProtoConfigMessage2Builder(DEFAULT_INSTANCE);
                    }
                } else {
                    return new ProtoConfigMessage2();
                }
            } else {
                Object[] objArr = {"", "", "", "", "", "", "", "", ""};
                return new RawMessageInfo2(DEFAULT_INSTANCE, "", objArr);
            }
        } else {
            return Byte.valueOf(arg4);
        }
    }

    public final int getCode() {
        return code;
    }

    /**
     * arg2 is read only when arg1 names the matching case, 6 here and 5 in getSharded; any other
     * case yields false without casting arg2.
     */
    public final boolean getArchived() {
        if (arg1 == 6) {
            return (Boolean) arg2;
        }
        return false;
    }

    public final boolean getSharded() {
        if (arg1 == 5) {
            return (Boolean) arg2;
        }
        return false;
    }

    public final boolean hasSharded() {
        return (bitField0 & 32) != 0;
    }
}
