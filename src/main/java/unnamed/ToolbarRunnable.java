/*
 * Runs one of two toolbar actions chosen by taskId: 0 collapses the menu item held in the
 * toolbar's expanded state, and any other id calls toolbar.m().
 */
package unnamed;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarRunnable implements Runnable {
    public final int taskId;

    public final Toolbar toolbar;

    public ToolbarRunnable(Toolbar toolbar, int i) {
        this.taskId = i;
        this.toolbar = toolbar;
    }


    @Override
    public final void run() {
        int taskId = this.taskId;
        Toolbar toolbar = this.toolbar;
        switch (taskId) {
            case 0:
                ExpandedState expandedState = toolbar.R;
                // Does nothing when there is no expanded state or it holds no item.
                MenuItemImpl menuItemImpl = expandedState == null ? null : expandedState.item;
                if (menuItemImpl != null) {
                    menuItemImpl.collapseActionView();
                    return;
                }
                return;
            default:
                toolbar.m();
                return;
        }
    }
}
