package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;

import java.util.function.Predicate;

public final class ActionPredicate implements Predicate {
    public final int type;
    public final int expected;
    /**
     * Set only for the reader plan steps (types 6 and 7): the planner and the registry action or
     * swipe gesture the step runs.
     */
    public final ReaderCommandController controller;
    public final Object target;

    public ActionPredicate(int expected, int type) {
        this.type = type;
        this.expected = expected;
        this.controller = null;
        this.target = null;
    }

    public ActionPredicate(ReaderCommandController controller, int type, Object target) {
        this.type = type;
        this.expected = 0;
        this.controller = controller;
        this.target = target;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.type) {
            case 0:
                KeyDescriptor keyDescriptor = ((KeyInput) obj).key;
                return !keyDescriptor.space && (keyDescriptor.dots.bits() & 255) == this.expected;
            case 1:
                return ((CameraMode) obj).action == this.expected;
            case 2:
                return ((Integer) obj).intValue() == this.expected;
            case 6:
                // A plan step that runs a reader action on the captured focus node.
                return ((ReaderActionRegistry.Entry) this.target).perform(controller.service, (AccessibilityNodeInfo) obj);
            case 7:
                // A plan step that performs a swipe: whatever the gesture scheme assigns to it.
                return controller.service.doGestureFile(((SwipeGesture) this.target).code, (AccessibilityNodeInfo) obj);
            default:
                return ((AccessibilityNodeInfo.AccessibilityAction) obj).getId() == this.expected;
        }
    }
}
