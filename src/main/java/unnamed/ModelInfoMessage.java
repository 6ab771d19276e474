/*
 * A message type with sub-message, flag and status fields, registered with GeneratedMessageBase
 * under a shared default instance. dynamicMethod answers the base class by code. Depending on the
 * code, it returns a marker byte, schema info, a new empty message, a ClassWriter over the default
 * instance, or the default instance itself.
 */
package unnamed;

public final class ModelInfoMessage extends GeneratedMessageBase {
    private static final ModelInfoMessage DEFAULT_INSTANCE = new ModelInfoMessage();
    private int bitField0_;
    private int bitField1_;
    private ModelSpec modelSpec_;
    private OutputData outputData_;
    private ConfigInfo config_;
    private TaskConfig taskConfig_;
    private InputData inputData_;
    private VersionInfo versionInfo_;
    private ConfigMessage3 scoreInfo_;
    private ErrorInfo errorInfo_;
    private ProtoMessageLite runtimeStats_;
    private ProtoMessage2 primaryPart_;
    private ProtoMessage2 secondaryPart_;
    private ProtoMessage2 tertiaryPart_;
    private boolean enabled_;
    private SessionInfo sessionInfo_;
    private boolean done_;
    private Metadata metadata_;
    private ErrorDetails errorDetails_;
    /**
     * status_ starts at -1 rather than 0 in every new instance, DEFAULT_INSTANCE included.
     */
    private int status_ = -1;

    static {
        // Registers the shared default instance under this class at load time, before any
        // dynamicMethod call can return it.
        GeneratedMessageBase.registerDefaultInstance(ModelInfoMessage.class, DEFAULT_INSTANCE);
    }

    @Override // GeneratedMessageBase
    public final Object dynamicMethod(int methodToInvoke, GeneratedMessageBase args) {
        // Codes are shifted down by one: 1 returns byte 1, 3 the schema info, 4 a new message, 5 a
        // ClassWriter on DEFAULT_INSTANCE, and 6 DEFAULT_INSTANCE; 2 and any other code return
        // null.
        int method = methodToInvoke - 1;
        if (method != 0) {
            if (method != 2) {
                if (method != 3) {
                    if (method != 4) {
                        if (method != 5) {
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ClassWriter(DEFAULT_INSTANCE);
                }
                return new ModelInfoMessage();
            }
            // EnumVerifiers.DEFAULT sits third in the object table passed with DEFAULT_INSTANCE to
            // MessageSchemaInfo.
            Object[] objects = {"", "", EnumVerifiers.DEFAULT, "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", ""};
            return new MessageSchemaInfo(DEFAULT_INSTANCE,
                    "",
                    objects);
        }
        return (byte) 1;
    }
}
