/*
 * Answers numbered dispatch requests, using one default instance that is built and registered with
 * GeneratedMessageBase at class load. That instance backs the descriptor, factory and default
 * results.
 */
package unnamed;

public final class ProtoSettings2 extends GeneratedMessageBase {
    private static final ProtoSettings2 DEFAULT_INSTANCE;
    private int flags;
    private float threshold = 0.3f;

    static {
        ProtoSettings2 instance = new ProtoSettings2();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageBase.registerDefaultInstance(ProtoSettings2.class, instance);
    }

    @Override
    public final Object dispatchMethod(int methodToInvoke, GeneratedMessageBase arg1) {
        // Codes are 1-based: 1 gives 1, 3 a ClassHolder, 4 a new instance, 5 a factory and 6 the
        // default instance. Code 2 and unknown codes give null.
        int i = methodToInvoke - 1;
        if (i == 0) {
            return (byte) 1;
        }
        if (i == 2) {
            Object[] objects = {"", ""};
            ProtoSettings2 protoSettings2 = DEFAULT_INSTANCE;
            return new ClassHolder(protoSettings2, "", objects);
        } else if (i == 3) {
            return new ProtoSettings2();
        } else {
            if (i == 4) {
                return new ProtoDefaultFactory(DEFAULT_INSTANCE);
            }
            if (i != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
    }
}
