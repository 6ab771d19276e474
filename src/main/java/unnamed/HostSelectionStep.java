/*
 * A step of the selected reading control, run by ReadingControlNavigator through
 * ReaderSelectionHooks.fromHost. Kind 1 moves focus one item forward or back from the service's
 * focus view with the engine's current control and returns the engine's result.
 */
package unnamed;

import com.ixlezo.accessimind.AmFocusNavigationEngine;

import java.util.function.BooleanSupplier;

public final class HostSelectionStep implements BooleanSupplier {
    public final ReadingControlNavigator navigator;
    public final boolean forward;
    public final int kind;

    public HostSelectionStep(ReadingControlNavigator navigator, boolean forward, int kind) {
        this.navigator = navigator;
        this.forward = forward;
        this.kind = kind;
    }

    @Override
    public boolean getAsBoolean() {
        switch (kind) {
            case 1: {
                AmFocusNavigationEngine engine = navigator.focusNavigationEngine();
                return forward
                        ? engine.focusNodeWithTiming(navigator.focusedNode())
                        : engine.focusNodeTimed(navigator.focusedNode());
            }
            default:
                throw new IllegalStateException("Unknown step kind " + kind);
        }
    }
}
