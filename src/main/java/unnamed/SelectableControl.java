/*
 * A selector entry whose options can be browsed and chosen, such as a flat quick option. Besides
 * the ReadingAction calls, the selector asks it whether a double tap still has something to do
 * after a step or a run, and tells it when it becomes the current entry.
 */
package unnamed;

public interface SelectableControl extends ReadingAction {
    /** Steps through the control's own options. */
    boolean apply(boolean forward);

    /** Clears what an earlier run left, when the control becomes current. */
    void reset();

    /**
     * True for a control that moves through the page; for web navigation names and flat native
     * selector keys this is what counts as available.
     */
    boolean isNavigation();

    /** True when the last run finished the control, so the selection ends. */
    boolean wasAnnounced();

    /** True when a successful run leaves the control waiting for another double tap. */
    boolean isMultiSelect();

    /** True when a double tap after a step runs the control. */
    boolean isUnconditional();
}
