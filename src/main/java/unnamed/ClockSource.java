/*
 * Supplies a time as a long, choosing the source by kind: 0 reads the system wall clock in
 * milliseconds, and every other kind returns CodexCredentialStore.accountEpoch().
 */
package unnamed;

import com.ixlezo.accessimind.translation.CodexCredentialStore;

import java.util.function.LongSupplier;

public final class ClockSource implements LongSupplier
{
    public final int kind;
    
    @Override
    public final long getAsLong() {
        // Only 0 is special; 1, -1 and any other value reach the default branch.
        switch (this.kind) {
            default: {
                return CodexCredentialStore.accountEpoch();
            }
            case 0: {
                return System.currentTimeMillis();
            }
        }
    }
    
    public ClockSource(final int kind) {
        this.kind = kind;
    }
}
