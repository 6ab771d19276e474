/*
 * Conditions on the reader host. Kind 0: a reader host is registered and can operate, which a
 * running plug-in needs before it may play audio.
 */
package unnamed;

import com.ixlezo.accessimindsdk.host.AbstractReaderHost;

import java.util.function.BooleanSupplier;

public final class ReaderHookCondition implements BooleanSupplier {
    public final int kind;

    public ReaderHookCondition(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean getAsBoolean() {
        switch (kind) {
            case 0: {
                HostContract host = ReaderRegistry.activeHost;
                return host != null && ((AbstractReaderHost) host).canOperate();
            }
            default:
                throw new IllegalStateException("Unknown condition kind " + kind);
        }
    }
}
