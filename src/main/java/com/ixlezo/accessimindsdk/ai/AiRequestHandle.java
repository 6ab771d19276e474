/*
 * Tracks one AI request that moves once from ACTIVE to either CANCELLED or COMPLETED, with all
 * state guarded by the handle's own lock. Cancellation actions registered while active run once
 * when cancel() wins; one registered after cancellation runs at once, and completion discards
 * them. deliver() runs a result action only if it completes the request first, so a result and a
 * cancellation never both take effect.
 */
package com.ixlezo.accessimindsdk.ai;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import unnamed.ThrowHelper;

public final class AiRequestHandle {
    public enum State { ACTIVE, CANCELLED, COMPLETED }
    private State state = State.ACTIVE;
    private final List<Runnable> cancellation = new ArrayList<>();

    public synchronized boolean isCancelled() { return state == State.CANCELLED; }
    public synchronized boolean isDone() { return state != State.ACTIVE; }
    public void throwIfCancelled() {
        if (isCancelled()) throw new CancellationException("AI request cancelled");
    }

    public Registration onCancel(Runnable action) {
        if (action == null) {
            ThrowHelper.throwNullPointer("Cancellation action");
            return null;
        }
        boolean run;
        synchronized (this) {
            run = state == State.CANCELLED;
            if (state == State.ACTIVE) cancellation.add(action);
        }
        if (run) action.run();
        return () -> {
            synchronized (this) { cancellation.remove(action); }
        };
    }

    public void cancel() {
        ArrayList<Runnable> actions;
        synchronized (this) {
            if (state != State.ACTIVE) return;
            state = State.CANCELLED;
            actions = new ArrayList<>(cancellation);
            cancellation.clear();
        }
        for (Runnable action : actions) {
            // Actions run outside the lock, and a RuntimeException from one is swallowed so the
            // rest still run.
            try { action.run(); } catch (RuntimeException ignored) {}
        }
    }

    public boolean tryComplete() {
        synchronized (this) {
            if (state != State.ACTIVE) return false;
            state = State.COMPLETED;
            cancellation.clear();
            return true;
        }
    }

    public boolean deliver(Runnable action) {
        synchronized (this) {
            // The lock is held across tryComplete and the action, so a concurrent cancel() waits
            // until delivery ends and then finds the request already completed.
            if (!tryComplete()) return false;
            action.run();
            return true;
        }
    }

    public interface Registration extends AutoCloseable {
        @Override void close();
    }
}
