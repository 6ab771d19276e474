/*
 * Sort and equality key pairing a handler with a non-negative priority: keys order first by
 * priority, ascending, and then by the handlers' own `compare`.
 */
package unnamed;

public final class HandlerKey implements Comparable {
    public final Handler2 handler;
    public final int priority;

    public HandlerKey(Handler2 actionBinding, int priority) {
        // A negative priority is rejected before any field is assigned.
        if (priority < 0) {
            Preconditions3.checkArgument("handler < 0");
            throw null;
        }
        this.priority = priority;
        this.handler = actionBinding;
    }

    public final int compareKeys(HandlerKey handlerKey) {
        int otherPriority = handlerKey.priority;
        int ownPriority = this.priority;
        return ownPriority < otherPriority ? -1 : ownPriority > otherPriority ? 1 : this.handler.compare(handlerKey.handler);
    }

    @Override
    public final int compareTo(Object obj) {
        return compareKeys((HandlerKey) obj);
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality follows the ordering, so two keys are equal exactly when both priority and
        // handler comparison tie.
        return (obj instanceof HandlerKey) && compareKeys((HandlerKey) obj) == 0;
    }

    @Override
    public final int hashCode() {
        return this.handler.hashCode() + (this.priority * 31);
    }
}
