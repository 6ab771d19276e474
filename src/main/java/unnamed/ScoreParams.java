/*
 * A generated message type whose shared DEFAULT instance is registered at class load, with
 * newInstance answering numbered requests.
 */
package unnamed;

public final class ScoreParams extends GeneratedMessageBase {
    private int bitField0;
    private ScoreParamsSettings subModel;
    private double scaleA;
    private double scaleB;
    private static final ScoreParams DEFAULT = new ScoreParams();

    @Override
    public final Object newInstance(int i10, GeneratedMessageBase generatedMessageLite) {
        // After subtracting one: 1 gives (byte) 1, 3 a ClassHolder, 4 a new instance, 5 a
        // ProtoWrapper over DEFAULT and 6 DEFAULT; anything else gives null.
        switch (i10 - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = new Object[]{"", "", "", ""};
                return new ClassHolder(DEFAULT, "", objArr);
            case 3:
                return new ScoreParams();
            case 4:
                return new ProtoWrapper(DEFAULT);
            case 5:
                return DEFAULT;
            default:
                return null;
        }
    }

    static {
        registerDefaultInstance(ScoreParams.class, DEFAULT);
    }
}
