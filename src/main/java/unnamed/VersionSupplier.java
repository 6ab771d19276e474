package unnamed;

import com.ixlezo.accessimind.translation.CodexCredentialStore;

import java.util.function.LongSupplier;

/** Supplies a revision number that a request compares before and after it runs. Kind 1: the Codex account epoch. */
public final class VersionSupplier implements LongSupplier {
    public final int kind;

    public VersionSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public long getAsLong() {
        return CodexCredentialStore.accountEpoch();
    }
}
