package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.function.Predicate;

public final class ActionPredicate implements Predicate {
    public final int type;
    public final int expected;

    public ActionPredicate(int expected, int type) {
        this.type = type;
        this.expected = expected;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.type) {
            case 0:
                KeyDescriptor keyDescriptor = ((KeyInput) obj).key;
                return !keyDescriptor.space && (keyDescriptor.dots.bits() & 255) == this.expected;
            case 1:
                return ((CameraMode) obj).id == this.expected;
            case 2:
                return ((Integer) obj).intValue() == this.expected;
            default:
                return ((AccessibilityNodeInfo.AccessibilityAction) obj).getId() == this.expected;
        }
    }
}
