/*
 * One Predicate class serves two uses, chosen by kind. Kind 0 tests whether a candidate gesture
 * conflicts with the target gesture's assignment under flag. Any other kind runs a selector step
 * on the service's focused view with flag and the tested Boolean.
 */
package unnamed;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.SelectorQuickOptionsHelper;
import com.ixlezo.accessimind.customgesture.CustomGesture;
import com.ixlezo.accessimind.customgesture.CustomGestureStore;

import java.util.function.Predicate;

public final class PredicateAdapter implements Predicate {
    public final int kind;
    public final Object target;
    public final int flag;

    /**
     * The parameter order is flag, kind, target, which differs from the field order.
     */
    public PredicateAdapter(int flag, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final boolean test(Object obj) {
        int kind = this.kind;
        int flag = this.flag;
        Object target = this.target;
        switch (kind) {
            case 0:
                // Here target and the tested object must both be CustomGesture instances.
                return CustomGestureStore.conflictsWithAssignment((CustomGesture) target, flag, (CustomGesture) obj);
            default:
                // Here target must be a QuickOptionsBuilder and the tested object a Boolean, or a
                // ClassCastException follows.
                AccessiMindAccessibilityService accessiMindAccessibilityService = ((QuickOptionsBuilder) target).service;
                return SelectorQuickOptionsHelper.handleSelectorStep(accessiMindAccessibilityService, accessiMindAccessibilityService.getFocusView(), flag, (Boolean) obj);
        }
    }
}
