/*
 * Holds marker objects that are compared by identity, and helpers that pass them to
 * ExecutionContext.fold. suspendOrReturn turns an Integer result into one of two outcomes: the
 * no-thread-elements marker for zero, or a folded ThreadContextState for any other count. A null
 * result is first replaced by the value from getUndecidedResult. Any other kind of result goes to
 * ErrorReporter.fail.
 */
package unnamed;

public abstract class CoroutineHelper {

    /**
     * Callers test this value with ==, so only this exact instance counts as the marker.
     */
    public static final NamedMarker noThreadElementsMarker;
    public static final ContextFoldOperation uninitializedMarker;
    public static final ContextFoldOperation resumedMarker;
    public static final ContextFoldOperation suspendedMarker;

    static {
        noThreadElementsMarker = new NamedMarker("NO_THREAD_ELEMENTS", 3);
        uninitializedMarker = new ContextFoldOperation(5);
        resumedMarker = new ContextFoldOperation(6);
        suspendedMarker = new ContextFoldOperation(7);
    }

    public static final void checkResult(ExecutionContext context, Object result) {
        // A result that is the no-thread marker returns at once with nothing to undo.
        if (result != noThreadElementsMarker) {
            if (!(result instanceof ThreadContextState)) {
                // Any result that is not a ThreadContextState is folded with resumedMarker before
                // the failure is reported.
                context.fold(null, resumedMarker);
                ErrorReporter.fail();
                return;
            }
            ThreadBoundElement[] elements = ((ThreadContextState) result).elements;
            for (int i = elements.length - 1; i >= 0; i--) {
                ThreadBoundElement job = elements[i];
                throw null;
            }
        }
    }

    public static final Object getUndecidedResult(ExecutionContext context) {
        // Folds starting from 0. The getClass call throws NullPointerException if the fold yields
        // null.
        Object result = context.fold(0, uninitializedMarker);
        result.getClass();
        return result;
    }

    public static final Object suspendOrReturn(ExecutionContext context, Object result) {
        if (result == null) {
            result = getUndecidedResult(context);
        }
        // Identity against Integer.valueOf(0) relies on the boxing cache, which the language
        // guarantees for small values. A result produced by boxing 0 matches, but a separately
        // constructed Integer would not.
        if (result == Integer.valueOf(0)) {
            return noThreadElementsMarker;
        }
        if (result instanceof Integer) {
            // Example: a result of 3 becomes fold(new ThreadContextState(context, 3),
            // suspendedMarker).
            return context.fold(new ThreadContextState(context, ((Number) result).intValue()), suspendedMarker);
        }
        ErrorReporter.fail();
        return null;
    }
}
