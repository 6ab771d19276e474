/*
 * A swipe step run on the service (the tested value is the direction, true for forward): kind 15
 * moves by sentence.
 */
package unnamed;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.function.Predicate;

public final class ServicePredicate implements Predicate {
    public final int kind;
    public final AccessiMindAccessibilityService service;

    public ServicePredicate(int kind, AccessiMindAccessibilityService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final boolean test(Object forward) {
        return service.moveSentence((Boolean) forward);
    }
}
