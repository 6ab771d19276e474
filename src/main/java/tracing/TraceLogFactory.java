package tracing;

/**
 * Makes the TraceLog of a class.
 */
public final class TraceLogFactory {

    private TraceLogFactory() {
    }

    public static TraceLog getLogger(Class<?> owner) {
        return new TraceLog(owner.getSimpleName());
    }
}
