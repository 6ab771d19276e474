/*
 * Boolean supplier that, when evaluated, moves focus to the host service's current focus view
 * through the controller's focus engine and returns the engine's result.
 */
package unnamed;

import java.util.function.BooleanSupplier;

public final class FocusCheck implements BooleanSupplier {
    public final ReaderSelectionController host;
    public final boolean preferDown;

    public FocusCheck(ReaderSelectionController controller, boolean preferDown) {
        this.host = controller;
        this.preferDown = preferDown;
    }

    @Override
    public boolean getAsBoolean() {
        ReaderSelectionController controller = this.host;
        com.ixlezo.accessimindsdk.host.ReaderHostService host = controller.host;
        // When preferDown is set, focusNodeWithTiming is used; otherwise focusNodeTimed is used.
        if (this.preferDown) {
            return controller.focusEngine().focusNodeWithTiming(host.service.getFocusView());
        }
        return controller.focusEngine().focusNodeTimed(host.service.getFocusView());
    }
}
