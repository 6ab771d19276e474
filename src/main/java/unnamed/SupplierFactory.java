/*
 * Supplier whose kind picks the value: kind 0 gives AmAiSignatureUtil.defaultVoicePrompt(), and
 * any other kind gives a new empty ArrayList on each call.
 */
package unnamed;

import com.google.common.collect.ImmutableList;
import com.ixlezo.accessimind.ai.AmAiSignatureUtil;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class SupplierFactory implements Supplier {
    public final int kind;

    public SupplierFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 0:
                return AmAiSignatureUtil.defaultVoicePrompt();
            default:
                return new ArrayList();
        }
    }
}
