/*
 * A step of the selected reading control, run by ReaderSelectionController through
 * ReaderSelectionHooks.fromHost: moves focus one item forward or back from the service's focus view
 * with the engine's current control and returns the engine's result (as HostSelectionStep does for
 * ReadingControlNavigator).
 */
package unnamed;

import com.ixlezo.accessimind.AmFocusNavigationEngine;

import java.util.function.BooleanSupplier;

public final class ReaderStepAction implements BooleanSupplier {
    public final ReaderSelectionController controller;
    public final boolean next;

    public ReaderStepAction(ReaderSelectionController controller, boolean next) {
        this.controller = controller;
        this.next = next;
    }

    @Override
    public boolean getAsBoolean() {
        AmFocusNavigationEngine engine = controller.focusEngine();
        return next
                ? engine.focusNodeWithTiming(controller.host.service.getFocusView())
                : engine.focusNodeTimed(controller.host.service.getFocusView());
    }
}
