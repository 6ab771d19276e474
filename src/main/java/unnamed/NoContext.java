/*
 * Empty execution context, used through one shared INSTANCE. fold hands back the initial value
 * untouched. plus returns the other context. get finds nothing. minusKey returns itself. Each null
 * argument makes its method throw NullPointerException through getClass.
 */
package unnamed;

import java.io.Serializable;

public final class NoContext implements ExecutionContext, Serializable {

    public static final NoContext INSTANCE;

    static {
        INSTANCE = new NoContext();
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final Object fold(Object initial, BinaryFunction operation) {
        return initial;
    }

    @Override
    public final ExecutionContext plus(ExecutionContext context) {
        // The empty context is an identity for plus, so the argument is returned as is.
        context.getClass();
        return context;
    }

    @Override
    public final ContextElement get(ContextKey key) {
        key.getClass();
        return null;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }

    @Override
    public final ExecutionContext minusKey(ContextKey key) {
        key.getClass();
        return this;
    }
}
