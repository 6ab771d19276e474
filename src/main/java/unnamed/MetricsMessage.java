/*
 * A message type with seven numeric fields. Its dispatchImpl answers the base class's operation
 * codes, shifted down by one, with the initialized flag, null, schema info, a fresh instance, a
 * builder or the shared default instance. The static block registers that default instance under
 * this class.
 */
package unnamed;

public final class MetricsMessage extends GeneratedMessageBase {
    private static final MetricsMessage DEFAULT_INSTANCE;
    private float value_;
    private int windowSize_;
    private int samples_;
    private float minimum_;
    private float maximum_;
    private float average_;
    private int count_;

    @Override
    public final Object dispatchImpl(int i, GeneratedMessageBase message) {
        // No code here throws. Code 2 and any code past 6, such as 7, return null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new RawMessageInfo2(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", FieldVerifiers.SAMPLES_VERIFIER, "", FieldVerifiers.COUNT_VERIFIER, ""});
            case 3:
                return new MetricsMessage();
            case 4:
                return new MetricsBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        // The default instance is registered at class initialization, before any dispatch, so that
        // the base class can resolve it by class.
        MetricsMessage metricsMessage = new MetricsMessage();
        DEFAULT_INSTANCE = metricsMessage;
        GeneratedMessageBase.registerDefaultInstance(MetricsMessage.class, metricsMessage);
    }
}
