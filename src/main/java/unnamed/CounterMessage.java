/*
 * Defines a message with a float ratio_, a long value_ and presence bits. The static block
 * registers its default instance with GeneratedMessageBase.d when the class loads, and
 * dynamicMethod answers generic requests.
 */
package unnamed;

public final class CounterMessage extends GeneratedMessageBase {
    private static final CounterMessage DEFAULT_INSTANCE;
    private float ratio_;
    private int bitField0_;
    private long value_;

    static {
        CounterMessage counterMessage = new CounterMessage();
        DEFAULT_INSTANCE = counterMessage;
        GeneratedMessageBase.d(CounterMessage.class, counterMessage);
    }

    @Override
    public final Object dynamicMethod(int i, GeneratedMessageBase generatedMessageBase) {
        // No case yields a parser, and any unmatched code, such as i of 2 or 7, returns null
        // instead of throwing.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo2(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new CounterMessage();
            case 4:
                return new MessageWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
