package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.function.Predicate;

/**
 * A reader plan step that makes the main speech one step faster (kind 0) or slower (kind 1), as
 * the speed commands do.
 */
public final class SpeechRatePredicate implements Predicate<AccessibilityNodeInfo> {
    public final ReaderCommandController controller;
    public final int kind;

    public SpeechRatePredicate(ReaderCommandController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public boolean test(AccessibilityNodeInfo focus) {
        controller.service.setTTSSpeed(kind == 0);
        return true;
    }
}
