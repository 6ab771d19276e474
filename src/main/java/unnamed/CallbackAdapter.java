/*
 * Routes task state changes to listeners run on an executor, and forwards results into an
 * OptionalValue. Four constructors each wrap one listener type with a fresh lock and fix kind at 1
 * to 4; the fifth takes a shared lock, an OptionalValue and any kind. dispatch checks the task
 * state that the kind needs and, if it applies, posts a DispatchTask or ToggleTask to the
 * executor. onSuccess, onFailure and onCancelled set, fail or cancel the delegate, which must then
 * be an OptionalValue.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class CallbackAdapter implements SuccessListener, FailureListener, CancelListener, TaskCallback {
    public final int kind;
    public final Executor executor;
    /**
     * Taken briefly at each hand-off; it is private to this adapter unless the task constructor
     * passes in a shared one.
     */
    public final Object lock;
    public final Object delegate;

    public CallbackAdapter(Executor executor, SuccessListener listener) {
        this.kind = 4;
        this.lock = new Object();
        this.executor = executor;
        this.delegate = listener;
    }

    public CallbackAdapter(Executor executor, Object lock, OptionalValue task, int kind) {
        this.kind = kind;
        this.executor = executor;
        this.lock = lock;
        this.delegate = task;
    }

    public CallbackAdapter(Executor executor, FailureListener listener) {
        this.kind = 3;
        this.lock = new Object();
        this.executor = executor;
        this.delegate = listener;
    }

    public CallbackAdapter(Executor executor, CompleteListener listener) {
        this.kind = 2;
        this.lock = new Object();
        this.executor = executor;
        this.delegate = listener;
    }

    public CallbackAdapter(Executor executor, CancelListener listener) {
        this.kind = 1;
        this.lock = new Object();
        this.executor = executor;
        this.delegate = listener;
    }

    @Override
    public final void dispatch(OptionalValue task) {
        switch (this.kind) {
            case 0:
                // Kind 0, like any kind outside 0 to 4, posts every time without taking the lock,
                // each with its own DispatchTask code.
                this.executor.execute(new DispatchTask(this, 17, task));
                return;
            case 1:
                // Kind 1 posts a ToggleTask only once the task is done.
                if (task.done) {
                    // The lock is taken briefly before handing off to the executor.
                    synchronized (this.lock) {}
                    this.executor.execute(new ToggleTask(0, this));
                    return;
                }
                return;
            case 2:
                synchronized (this.lock) {}
                // Kind 2 posts for every task state.
                this.executor.execute(new DispatchTask(this, 19, task));
                return;
            case 3:
                // Kind 3 posts only when the task has no value and is not done.
                if (!task.hasValue() && !task.done) {
                    synchronized (this.lock) {}
                    this.executor.execute(new DispatchTask(this, 20, task));
                    return;
                }
                return;
            case 4:
                // Kind 4 posts only when the task has a value.
                if (task.hasValue()) {
                    synchronized (this.lock) {}
                    this.executor.execute(new DispatchTask(this, 22, task));
                    return;
                }
                return;
            default:
                this.executor.execute(new DispatchTask(this, 23, task));
                return;
        }
    }

    @Override
    public void onSuccess(Object result) {
        // Both branches forward the same way, so kind does not affect the result.
        switch (this.kind) {
            case 1:
                ((OptionalValue) this.delegate).setValue(result);
                return;
            default:
                ((OptionalValue) this.delegate).setValue(result);
                return;
        }
    }

    @Override
    public void onFailure(Exception exception) {
        switch (this.kind) {
            case 1:
                ((OptionalValue) this.delegate).fail(exception);
                return;
            default:
                ((OptionalValue) this.delegate).fail(exception);
                return;
        }
    }

    @Override
    public void onCancelled() {
        switch (this.kind) {
            case 1:
                ((OptionalValue) this.delegate).cancel();
                return;
            default:
                ((OptionalValue) this.delegate).cancel();
                return;
        }
    }
}
