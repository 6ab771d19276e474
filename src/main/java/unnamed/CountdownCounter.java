/*
 * A ResettableCounter backed by an AtomicLong that starts at -1.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class CountdownCounter extends ResettableCounter {

    public static final int INITIAL_STATE;

    public final AtomicLong counter = new AtomicLong(-1L);

    @Override
    public final void reset() {
        AtomicLong atomicLong = this.counter;
        // Negates the value and floors it at 0, so -1 becomes 1 and 5 becomes 0.
        atomicLong.set(Math.max(-atomicLong.get(), 0L));
    }

    static {
        INITIAL_STATE = 0;
        new CounterState(1);
    }
}
