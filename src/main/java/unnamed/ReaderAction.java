package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.function.Predicate;

/**
 * One step a reader plan may use: the id offered to the AI, and the check that runs the step on the
 * captured focus node and reports whether it worked.
 */
public final class ReaderAction {
    public final String id;
    public final Predicate<AccessibilityNodeInfo> predicate;

    public ReaderAction(String id, Predicate<AccessibilityNodeInfo> predicate) {
        this.id = id;
        this.predicate = predicate;
    }
}
