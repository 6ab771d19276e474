/*
 * Defines a message with name, description, type, mode and value fields, a repeated items_ list
 * and a payload_ slot selected by payloadCase_. The static block registers the default instance,
 * and dynamicMethod answers generic requests.
 */
package unnamed;

public final class ProfileMessage extends GeneratedMessageBase {
    private static final ProfileMessage DEFAULT_INSTANCE;
    private int bitField0_;
    /**
     * payloadCase_ starts at 0 while payload_ is still null.
     */
    private int payloadCase_ = 0;
    private String name_ = "";
    private FieldList items_ = EmptyFieldSet.h;
    private Object payload_;
    private int type_;
    private String description_ = "";
    private long value_;
    private int mode_;

    static {
        ProfileMessage profileMessage = new ProfileMessage();
        DEFAULT_INSTANCE = profileMessage;
        GeneratedMessageBase.d(ProfileMessage.class, profileMessage);
    }

    @Override
    public final Object dynamicMethod(int i, GeneratedMessageBase generatedMessageBase) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                // Besides the strings, the info objects carry DefaultValues.e, DefaultValues.d and
                // six nested message classes, from ThemeInfo to LoopSetting.
                return new RawMessageInfo2(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", DefaultValues.e, "", "", ThemeInfo.class, "", AudioFormat2.class, VolumeSetting.class, PlaybackSetting.class, FadeSetting.class, LoopSetting.class, "", "", DefaultValues.d});
            case 3:
                return new ProfileMessage();
            case 4:
                return new ProtoDefault(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
