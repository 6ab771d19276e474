/*
 * Tests whether a MenuPresenter is accepted and sets its enabled state.
 */
package unnamed;

public interface ItemFilter {
    boolean accepts(MenuPresenter menuPresenter);

    void setEnabled(MenuPresenter menuPresenter, boolean z);
}
