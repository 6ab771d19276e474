/*
 * A reader move handed to ReaderSelectionHooks.fromHost (kind 0): when granularity navigation
 * declines on a selected control, the plain focus move of the navigator's host runs instead, and
 * the selection hooks stay out of it while it runs.
 */
package unnamed;

import java.util.function.BooleanSupplier;

public final class HostCallback implements BooleanSupplier {
    public final ReadingControlNavigator navigator;
    public final boolean forward;
    public final int kind;

    public HostCallback(ReadingControlNavigator navigator, boolean forward, int kind) {
        this.navigator = navigator;
        this.forward = forward;
        this.kind = kind;
    }

    @Override
    public boolean getAsBoolean() {
        return navigator.readerContext.navigate(forward);
    }
}
