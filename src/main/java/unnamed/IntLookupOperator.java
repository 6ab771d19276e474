package unnamed;

import java.util.function.IntUnaryOperator;

public final class IntLookupOperator implements IntUnaryOperator {
    public final SoundThemeManager manager;

    public IntLookupOperator(SoundThemeManager soundThemeManager) {
        this.manager = soundThemeManager;
    }

    // Maps the id through its sound event; ids without an event are returned unchanged.
    @Override
    public final int applyAsInt(int i) {
        SoundEvent event = this.manager.findEvent(i);
        return event == null ? i : this.manager.mapEvent(this.manager.currentTheme(), event, i);
    }
}
