/*
 * Log record subclass with a null tag; its copy methods return new Transitions that take one new
 * value and carry over the other two fields.
 */
package unnamed;

public final class Transition extends FormattedLogRecord {
    public Transition(LogContext context, TimeSource timeSource, UtcOffset utcOffset) {
        super(context, timeSource, utcOffset);
    }

    @Override
    public final String getTag() {
        return null;
    }

    /**
     * The field named tag supplies the TimeSource, label the UtcOffset.
     */
    @Override
    public final LogEntry withContext(LogContext newContext) {
        LogContext context = newContext;
        TimeSource timeSource = tag;
        UtcOffset utcOffset = label;
        return new Transition(context, timeSource, utcOffset);
    }

    @Override
    public final LogEntry withLabel(UtcOffset utcOffset) {
        LogContext context = this.context;
        TimeSource timeSource = tag;
        return new Transition(context, timeSource, utcOffset);
    }
}
