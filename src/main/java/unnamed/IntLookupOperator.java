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
        SoundEvent event = this.manager.findEventForResource(i);
        return event == null ? i : this.manager.resolveSoundResource(this.manager.getSelectedTheme(), event, i);
    }
}
