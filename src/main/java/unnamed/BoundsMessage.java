/*
 * A generated message type that holds four float edges and a bit field, with one default instance
 * created and registered when the class loads. dispatchMethod answers framework requests by a
 * one-based code: 1 gives the byte 1, 3 a ClassHolder over the default, 4 a fresh instance, 5 a
 * WrappedModel and 6 the default itself.
 */
package unnamed;

public final class BoundsMessage extends GeneratedMessageBase {
    private static final BoundsMessage DEFAULT_INSTANCE;
    private int bitField;
    private float left;
    private float top;
    private float right;
    private float bottom;

    static {
        BoundsMessage boundsMessage = new BoundsMessage();
        DEFAULT_INSTANCE = boundsMessage;
        registerDefaultInstance(BoundsMessage.class, boundsMessage);
    }

    @Override
    public final Object dispatchMethod(int messageType, GeneratedMessageBase argument) {
        // Subtracting one maps code 1 to case 0; code 2 falls to the break and returns null, as
        // does any code outside 1 to 6.
        switch (messageType - 1) {
            case 0:
                return (byte) 1;
            case 1:
                break;
            case 2:
                return new ClassHolder(DEFAULT_INSTANCE, "", new Object[]{
                    "", "", "", "", ""});
            case 3:
                return new BoundsMessage();
            case 4:
                return new WrappedModel(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }

        return null;
    }
}
