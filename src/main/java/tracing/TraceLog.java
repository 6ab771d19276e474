package tracing;

/**
 * Log handle of one class, made by TraceLogFactory; its tag is the class's simple name.
 */
public final class TraceLog {
    public final String tag;

    TraceLog(String tag) {
        this.tag = tag;
    }
}
