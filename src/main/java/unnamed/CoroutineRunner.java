/*
 * Starts coroutine bodies given as BiFunction blocks. startCoroutine builds a LaunchedCoroutine on
 * the scope's context, adding the default dispatcher when no interceptor is present. It starts the
 * coroutine through the branch picked by StartMode.DEFAULT's ordinal and returns the coroutine as
 * a handle. runSuspending runs a block under the caller continuation's context combined with a
 * given one. It picks scoped, undispatched or dispatched execution by how the interceptor changes,
 * and returns the block's result or COROUTINE_SUSPENDED. Both methods rethrow failures unchecked
 * through sneakyThrow.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public abstract class CoroutineRunner {

    public static LaunchedCoroutine startCoroutine(CoroutineScope scope, BiFunction predicate) {
        try {
            CoroutineContext merged = ContextMerger.merge(scope.context(), EmptyContext.INSTANCE, true);
            Dispatcher dispatcher = DispatcherHolder.defaultDispatcher;
            // Use the default dispatcher when the context has no interceptor
            CoroutineContext context = merged != dispatcher && merged.get(InterceptorKey.INSTANCE) == null
                    ? merged.plus(dispatcher) : merged;
            LaunchedCoroutine coroutine = new LaunchedCoroutine(context, true);
            StartMode strategy = StartMode.DEFAULT;

            int ordinal = strategy.ordinal();

            UnitValue unit = UnitValue.INSTANCE;
            // Ordinal 0 starts the block through the intercepted continuation. A throw during that
            // start is unwrapped from WrappedException, recorded as the coroutine's failure and
            // then rethrown.
            if (ordinal == 0) {
                try {
                    CancellableResumer.resume(ContinuationFactory.intercepted(ContinuationFactory.create(coroutine, coroutine, predicate)), unit);
                } catch (Throwable th) {
                    Throwable th2 = th;
                    if (th2 instanceof WrappedException) {
                        th2 = ((WrappedException) th2).original;
                    }

                    Objects.requireNonNull(th2);

                    coroutine.resumeWith(new FailureResult(th2));
                    throw th2;
                }
            } else if (ordinal == 2) {
                // Ordinal 2 resumes the intercepted continuation directly with the unit value
                // instead of going through CancellableResumer.
                ContinuationFactory.intercepted(ContinuationFactory.create(coroutine, coroutine, predicate)).resumeWith(unit);
            } else if (ordinal == 3) {
                Object invoke;
                try {
                    CoroutineContext callerContext = coroutine.context;

                    // Ordinal 3 runs the block on the calling thread with the coroutine's thread
                    // context installed. finally restores the previous value even if the block
                    // throws.
                    Object oldValue = ThreadContexts.update(callerContext, null);

                    try {
                        FunctionChecks.checkArity(predicate);
                        invoke = predicate.combine(coroutine, coroutine);
                    } finally {
                        ThreadContexts.restore(callerContext, oldValue);
                    }
                } catch (Throwable th) {
                    Throwable th2 = th;
                    if (th2 instanceof WrappedException) {
                        th2 = ((WrappedException) th2).original;
                    }

                    Objects.requireNonNull(th2);

                    // Here the failure is kept in the coroutine and the handle is returned,
                    // whereas ordinal 0 also rethrows.
                    coroutine.resumeWith(new FailureResult(th2));
                    return coroutine;
                }
                // A block that suspended returns the marker, so only an immediate value completes
                // the coroutine here.
                if (invoke != SuspendMarker.COROUTINE_SUSPENDED) {
                    coroutine.resumeWith(invoke);
                }
            } else if (ordinal != 1) {
                ErrorThrower.throwInternal();
                return null;
            }

            return coroutine;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static final Object runSuspending(CoroutineContext context, BiFunction predicate2, RestrictedContinuationBase predicate) {
        try {
            CoroutineContext context2 = predicate.context;
            Objects.requireNonNull(context2);

            CoroutineContext newContext;
            // Folding the added context with FoldStep(2) decides whether a plain plus is enough or
            // ContextMerger.merge is needed.
            if (!(Boolean) context.fold(Boolean.FALSE, new FoldStep(2))) {
                newContext = context2.plus(context);
            } else {
                newContext = ContextMerger.merge(context2, context, false);
            }
            Task task = (Task) newContext.get(JobKey.INSTANCE);
            // A job that is no longer active throws its cancellation exception before any block
            // code runs.
            if (task != null && !task.isActive()) {
                throw task.cancellationException();
            }
            Object result;
            // Identity check: if combining left the caller's context object unchanged, the block
            // runs in a ScopedCoroutine.
            if (newContext == context2) {
                ScopedCoroutine scoped = new ScopedCoroutine(newContext, predicate);
                result = UndispatchedStarter.startOrReturn(scoped, scoped, predicate2);
            } else {
                InterceptorKey key = InterceptorKey.INSTANCE;
                boolean sameInterceptor = Equality.same(newContext.get(key), context2.get(key));
                IncompleteBox box = null;
                // A different interceptor forces a dispatched start; with the same interceptor the
                // block runs on this thread in an UndispatchedScope.
                if (!sameInterceptor) {
                    BaseCoroutine dispatched = new DispatchedScope(newContext, predicate);
                    try {
                        CancellableResumer.resume(ContinuationFactory.intercepted(ContinuationFactory.create(dispatched, dispatched, predicate2)), UnitValue.INSTANCE);
                    } catch (Throwable th) {
                        Throwable th2 = th;
                        if (th2 instanceof WrappedException) {
                            th2 = ((WrappedException) th2).original;
                        }

                        Objects.requireNonNull(th2);

                        dispatched.resumeWith(new FailureResult(th2));
                        throw th2;
                    }
                    // 0 = undecided, 1 = suspended, 2 = already resumed
                    AtomicIntegerFieldUpdater decision = DispatchedScope.DECISION;
                    // Races with the coroutine's completion. Winning the CAS from 0 to 1 returns
                    // COROUTINE_SUSPENDED. Finding 2 means the result already sits in the job
                    // state: it is returned here, or its cause is thrown when it is an
                    // ExceptionalCompletion.
                    do {
                        int state = decision.get(dispatched);
                        if (state != 0) {
                            if (state == 2) {
                                result = JobBase.STATE.get(dispatched);
                                if (result instanceof IncompleteBox) {
                                    box = (IncompleteBox) result;
                                }
                                // An IncompleteBox wrapper is replaced by its inner state when
                                // that state is non-null.
                                if (box != null) {
                                    IncompleteState inner = box.state;
                                    if (inner != null) {
                                        result = inner;
                                    }
                                }
                                if (result instanceof ExceptionalCompletion) {
                                    throw ((ExceptionalCompletion) result).cause;
                                }
                                return result;
                            }
                            // State 1 means this coroutine's decision was already set to
                            // suspended, which Logger5.failState reports.
                            Logger5.failState("Already suspended");
                            return null;
                        }
                    } while (!decision.compareAndSet(dispatched, 0, 1));
                    return SuspendMarker.COROUTINE_SUSPENDED;
                }
                UndispatchedScope undispatched = new UndispatchedScope(newContext, predicate);
                CoroutineContext callerContext = undispatched.context;
                Object oldValue = ThreadContexts.update(callerContext, null);
                try {
                    result = UndispatchedStarter.startOrReturn(undispatched, undispatched, predicate2);
                } finally {
                    ThreadContexts.restore(callerContext, oldValue);
                }
            }
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The RuntimeException return type only lets callers write throw; the Throwable itself is
     * rethrown unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
