/*
 * Defines a trace that stands for no tracing: SKIP is one shared instance with a random id, an
 * empty context and the current dispatcher.
 */
package unnamed;

import java.util.UUID;

public final class SkipTrace extends AbstractTrace {
    public static final SkipTrace SKIP;

    static {
        UUID id = UUID.randomUUID();
        SKIP = new SkipTrace("<skip trace>", id, TraceIds.fromUuid(id),
                TraceContext.EMPTY, Dispatchers.current());
    }

    public SkipTrace(String name, UUID id,
                      String traceId, SpanExtras parentSpanData,
                      TraceDispatcher context) {
        super(name, id, traceId, parentSpanData, context);
    }

    @Override
    public final TraceSpan createChildTrace(String name, SpanExtras parentSpanData, TraceDispatcher context) {
        // Always throws, so no trace can be nested under this one.
        throw new IllegalStateException("Can't create child trace for no trace!");
    }

    @Override
    public final SpanExtras getSpanExtras() {
        // Returns the empty context whatever parent data the constructor received.
        return TraceContext.EMPTY;
    }
}
