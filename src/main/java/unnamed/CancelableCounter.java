/*
 * Progress step that adds 1000 to a shared one-element counter on each advance and aborts once
 * cancelled or once the counter reaches 200000.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CancelableCounter extends ProgressStep {

    public final int[] counter;
    public final AtomicBoolean cancelled;

    public CancelableCounter(int[] counter, AtomicBoolean cancelled) {
        this.counter = counter;
        this.cancelled = cancelled;
    }

    @Override
    public final StepResult advance() {
        counter[0] += 1000;
        // The counter grows before the check, so starting from 0 the 200th call reaches 200000 and
        // throws.
        if (cancelled.get() || counter[0] >= 200000) throw new StepAbortedException();
        return StepResults.CONTINUE;
    }

}
