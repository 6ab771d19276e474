package unnamed;

import android.os.SystemClock;

import java.util.function.LongSupplier;

/** The clock of a voice conversation (kind 0): milliseconds since boot. */
public final class DefaultCallbacks implements LongSupplier {
    public final int kind;

    public DefaultCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public long getAsLong() {
        return SystemClock.elapsedRealtime();
    }
}
