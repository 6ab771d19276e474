package unnamed;

import android.view.Window;

public final class PanelMenuCallback implements MenuCallback, PresenterCallback {
    public final PopupHolder presenter;

    public PanelMenuCallback(PopupHolder popupHolder) {
        this.presenter = popupHolder;
    }

    @Override
    public void onCloseMenu(MenuBuilder menuBuilder, boolean z) {
        boolean z2;
        // A menu whose root is a different menu is a submenu. z2 marks that case, and the panel
        // search below then uses the root menu.
        MenuBuilder rootMenu = menuBuilder.getRootMenu();
        if (rootMenu != menuBuilder) {
            z2 = true;
        } else {
            z2 = false;
        }
        if (z2) {
            menuBuilder = rootMenu;
        }
        PopupHolder holder = this.presenter;
        PanelState[] panelStateArr = holder.panels;
        // A null panels array counts as empty, so no panel matches and the call does nothing.
        int length = panelStateArr != null ? panelStateArr.length : 0;
        PanelState panelState = null;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            PanelState panelState2 = panelStateArr[i];
            if (panelState2 == null || panelState2.menu != menuBuilder) {
                i++;
            } else {
                panelState = panelState2;
                break;
            }
        }
        if (panelState != null) {
            // For a submenu, the panel is dismissed with the root menu and setPanelOpen is then
            // called with true, ignoring z.
            if (z2) {
                holder.dismissPanel(panelState.featureId, panelState, rootMenu);
                holder.setPanelOpen(panelState, true);
                return;
            }
            holder.setPanelOpen(panelState, z);
        }
    }

    @Override
    public boolean onOpenMenu(MenuBuilder menuBuilder) {
        // Only a root menu can notify the window callback. That happens when the holder's menu is
        // open, a callback exists and the holder is not destroyed, and the callback receives
        // feature id 108. Every path returns true.
        if (menuBuilder == menuBuilder.getRootMenu()) {
            PopupHolder holder = this.presenter;
            if (holder.menuOpen) {
                Window.Callback windowCallback = holder.window.getCallback();
                if (windowCallback != null) {
                    if (!holder.destroyed) {
                        windowCallback.onMenuOpened(108, menuBuilder);
                        return true;
                    }
                    return true;
                }
                return true;
            }
        }
        return true;
    }
}
