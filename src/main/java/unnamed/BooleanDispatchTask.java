/*
 * Runs one posted call that carries a boolean, picked by kind. Kind 4: the touch monitor clicks
 * the focused node, with range activation allowed or not.
 */
package unnamed;

import com.ixlezo.accessimindsdk.core.exploration.TouchInteractionMonitor;

public final class BooleanDispatchTask implements Runnable {
    public final Object target;
    public final boolean value;
    public final int kind;

    public BooleanDispatchTask(Object target, boolean value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 4) {
            TouchInteractionMonitor.clickFocused((TouchInteractionMonitor) target, value);
            return;
        }
        throw new UnsupportedOperationException("BooleanDispatchTask kind " + kind);
    }
}
