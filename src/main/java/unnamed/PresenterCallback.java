/*
 * Callback told when a ql1 menu closes and asked about opening a submenu.
 */
package unnamed;

public interface PresenterCallback {
    void onCloseMenu(ql1 menuBuilder, boolean closeAll);

    boolean onOpenSubMenu(ql1 menuBuilder);
}
