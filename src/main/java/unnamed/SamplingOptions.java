/*
 * Message type holding one float, sampleRate_, which defaults to 0.01. A shared default instance
 * is registered at class load, and dynamicMethod answers the base class's numbered requests.
 */
package unnamed;

public final class SamplingOptions extends GeneratedMessageBase {
    private static final SamplingOptions DEFAULT_INSTANCE = new SamplingOptions();
    private int bitField0_;
    private float sampleRate_ = 0.01f;

    static {
        registerDefaultInstance(SamplingOptions.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int i, GeneratedMessageBase generatedMessageBase) {
        // i of 1 gives the byte 1, 2 gives null, 3 gives the message info built on the default
        // instance, 4 a new instance, 5 a wrapper around the default instance and 6 the default
        // itself. Any other value gives null.
        if (i != 0) {
            switch (i - 1) {
                case 0:
                    return (byte) 1;
                case 1:
                    return null;
                case 2:
                    return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", ""});
                case 3:
                    return new SamplingOptions();
                case 4:
                    return new WrappedMessage2(DEFAULT_INSTANCE);
                case 5:
                    return DEFAULT_INSTANCE;
            }
        }
        return null;
    }
}
