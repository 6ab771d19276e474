/*
 * Lays out an action bar's menu: it decides which visible items become action buttons within a
 * count and width budget, builds or reuses their views inside the menu view, and manages an
 * overflow button with popups for the rest and for submenus. initForMenu has to run first, because
 * it sets menu, menuContext, maxActionItems, widthLimit and remainingWidth and may create the
 * overflow button. updateMenuView then marks each item as an action button or not, and
 * refreshMenuItems brings the child views and the overflow button in line with the menu. Opening
 * the overflow is posted as a task kept in openRunnable, which hideMenus cancels; menuView is cast
 * to ViewGroup, View and ActionMenuView throughout.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;

public final class ActionMenuPresenter implements MenuPresenter {
    public final LayoutInflater inflater;
    public final int itemLayoutRes;
    public final ServiceAdapter overflowAction;
    /**
     * Created lazily by getItemView and shared by every item view it binds.
     */
    public PopupCallback popupCallback;
    /**
     * Held here with hasPendingIcon set until initForMenu creates the overflow button; the icon is
     * applied to the button at that point and then cleared.
     */
    public Drawable overflowIcon;
    /**
     * Group ids that got at least one action button during the current updateMenuView pass;
     * cleared at the start of each pass.
     */
    public final SparseBooleanArray groupsWithActionItems;

    public final Context context;
    public Context menuContext;
    public MenuBuilder menu;
    public MenuView menuView;
    /**
     * Between 2 and 5, chosen from screen size in initForMenu; updateMenuView may treat it as 0
     * for one pass.
     */
    public int maxActionItems;
    /** When set, initForMenu leaves reserveOverflow as it is. */
    public boolean overflowExplicitlySet;
    /**
     * Pixel width left for action buttons: widthLimit minus the overflow button's width when
     * overflow is reserved.
     */
    public int remainingWidth;
    /**
     * Half the display width in pixels, so a 1080 px wide display gives 540.
     */
    public int widthLimit;
    /**
     * When true, one item slot and the overflow button's width are kept back for the overflow
     * menu.
     */
    public boolean reserveOverflow;
    public final int menuLayoutRes;
    public OverflowMenuButton overflowButton;
    public boolean hasPendingIcon;
    /**
     * Popup for the last opened submenu; onCloseMenu dismisses it if it is showing.
     */
    public OverflowMenuPopup openSubMenuPopup;
    public OverflowMenuPopup overflowPopup;
    /**
     * Non-null while an overflow open is posted but not yet run; it blocks showOverflowMenu and is
     * what hideMenus cancels first.
     */
    public DispatchTask openRunnable;
    public PresenterCallback presenterCallback;
    /**
     * When set, any hidden visible item makes updateMenuView use a limit of 0 optional slots for
     * that pass.
     */
    public boolean hiddenItemsReserved;

    public ActionMenuPresenter(final Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.menuLayoutRes = R.layout.abc_action_menu_layout;
        this.itemLayoutRes = R.layout.abc_action_menu_item_layout;
        this.groupsWithActionItems = new SparseBooleanArray();
        this.overflowAction = new ServiceAdapter(4, this);
    }

    @Override
    public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // The overflow is closed first (a pending open is cancelled or the popup dismissed), then
        // any submenu popup, and only then is presenterCallback told, if one is set.
        hideMenus();
        MenuPopup subMenuPopup = this.openSubMenuPopup;
        if (subMenuPopup != null && subMenuPopup.isShowing()) {
            subMenuPopup.popup.dismiss();
        }
        if (this.presenterCallback != null) {
            this.presenterCallback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    /**
     * Returns the item's own action view, unless it has none or that view is collapsible; in those
     * cases it reuses convertView when it is a MenuItemView, or else inflates itemLayoutRes, and
     * binds the item to it.
     */
    public final View getItemView(MenuItemImpl menuItem, View convertView, ViewGroup parent) {
        MenuItemView menuItemView;
        View actionView = menuItem.getActionView();
        if (actionView == null || menuItem.hasCollapsibleActionView()) {
            if (!(convertView instanceof MenuItemView)) {
                final LayoutInflater inflater = this.inflater;
                menuItemView = (MenuItemView) inflater.inflate(this.itemLayoutRes, parent, false);
            } else {
                menuItemView = (MenuItemView) convertView;
            }
            menuItemView.setItemData(menuItem);
            // The invoker is menuView, so menuView must be an ActionMenuView here or the cast
            // throws.
            final ActionMenuView actionMenuView = (ActionMenuView) this.menuView;
            final ActionMenuItemView menuView = (ActionMenuItemView) menuItemView;
            menuView.setItemInvoker(actionMenuView);
            if (this.popupCallback == null) {
                this.popupCallback = new PopupCallback(this);
            }
            menuView.setPopupCallback(this.popupCallback);
            actionView = (View) menuItemView;
        }
        // Hidden items get GONE (8) and all others VISIBLE (0); this is reapplied on every call,
        // so a reused view picks up the new state.
        final int visibility = (menuItem.hidden ? 8 : 0);
        actionView.setVisibility(visibility);
        final ViewGroup.LayoutParams layoutParams = actionView.getLayoutParams();
        // parent must be an ActionMenuView; the getClass call that follows throws if parent is
        // null.
        final ActionMenuView actionMenuView2 = (ActionMenuView) parent;
        final ViewGroup.LayoutParams layout2 = layoutParams;
        actionMenuView2.getClass();
        // Params that are already ActionMenuLayoutParams are kept; any others are replaced with
        // ActionMenuView.k applied to the old params.
        if (!(layout2 instanceof ActionMenuLayoutParams)) {
            actionView.setLayoutParams(ActionMenuView.k(layout2));
        }
        return actionView;
    }

    @Override
    public final boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // A submenu with no visible items returns false and opens nothing.
        if (subMenu.hasVisibleItems()) {
            SubMenuBuilder subMenuBuilder = subMenu;
            // Walks up parentMenu until reaching this.menu, so a nested submenu resolves to the
            // top-level submenu whose item sits in the bar and can anchor the popup.
            while (true) {
                final MenuBuilder parentMenu = subMenuBuilder.parentMenu;
                MenuBuilder menuBuilder = this.menu;
                if (parentMenu == menuBuilder) {
                    break;
                }
                subMenuBuilder = (SubMenuBuilder) parentMenu;
            }
            final MenuView menuView = this.menuView;
            final MenuItemImpl item = subMenuBuilder.item;
            View anchorView;
            final ViewGroup viewGroup;
            if (menuView != null) {
                viewGroup = (ViewGroup) menuView;
            } else {
                viewGroup = null;
            }
            anchorView = null;
            // Looks among the menu view's children for the MenuItemView bound to that top-level
            // item; that view becomes the popup anchor.
            if (viewGroup != null) {
                final int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i += 1) {
                    final View child = viewGroup.getChildAt(i);
                    if (child instanceof MenuItemView) {
                        final MenuItemView view = (MenuItemView) child;
                        if (view.getItemData() == item) {
                            anchorView = child;
                            break;
                        }
                    }
                }
            }
            // When the item is in the overflow rather than shown as a button, no child matches and
            // the method returns false.
            if (anchorView == null) {
                return false;
            }
            subMenu.item.getClass();
            final int size = subMenu.items.size();
            boolean forceShowIcon = false;
            // One visible item with an icon is enough to force icons on for the whole popup, so
            // that the text lines up.
            for (int j = 0; j < size; j += 1) {
                final MenuItem item2 = subMenu.getItem(j);
                if (item2.isVisible() && item2.getIcon() != null) {
                    forceShowIcon = true;
                    break;
                }
            }
            // Stored before showing so that onCloseMenu can dismiss this popup later.
            final OverflowMenuPopup openSubMenuPopup =
                new OverflowMenuPopup(this, this.menuContext, subMenu, anchorView);
            this.openSubMenuPopup = openSubMenuPopup;
            openSubMenuPopup.forceShowIcon = forceShowIcon;
            final SubMenuCallback subMenuCallback = openSubMenuPopup.popup;
            if (subMenuCallback != null) {
                subMenuCallback.setForceShowIcon(forceShowIcon);
            }
            final MenuPopup openSubMenuPopup3 = this.openSubMenuPopup;
            // show(0, 0, false, false) runs only if the popup is not already up; without an anchor
            // it logs a warning and returns false.
            if (!openSubMenuPopup3.isShowing()) {
                if (openSubMenuPopup3.anchorView == null) {
                    AppLog.warn("MenuPopupHelper cannot be used without an anchor");
                    return false;
                }
                openSubMenuPopup3.show(0, 0, false, false);
            }
            final PresenterCallback presenterCallback2 = this.presenterCallback;
            if (presenterCallback2 != null) {
                presenterCallback2.onOpenSubMenu(subMenu);
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean updateMenuView() {
        final MenuBuilder menu = this.menu;
        final ArrayList list;
        final int size;
        if (menu != null) {
            list = menu.getVisibleItems();
            size = list.size();
        } else {
            size = 0;
            list = null;
        }
        // Local copies, because the pass may zero the limit and spends width without changing the
        // stored budgets.
        int maxActionItems = this.maxActionItems;
        int remainingWidth = this.remainingWidth;
        // Mode 0 is UNSPECIFIED, so every item view is measured at its natural width.
        final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        final ViewGroup viewGroup2 = (ViewGroup) this.menuView;
        boolean b6 = false;
        int i2 = 0;
        int n = 0;
        // Count items that always (2) or optionally (1) show as action buttons.
        for (int j = 0; j < size; j++) {
            final MenuItemImpl menuItemImpl = (MenuItemImpl) list.get(j);
            int flags = menuItemImpl.flags;
            if ((flags & 0x2) == 2) {
                ++i2;
            } else if ((flags & 0x1) == 0x1) {
                ++n;
            } else {
                // An item with neither flag can only live in the overflow, so room for the
                // overflow button has to be kept.
                b6 = true;
            }
            if (this.hiddenItemsReserved && menuItemImpl.hidden) {
                maxActionItems = 0;
            }
        }
        int n2;
        // One slot goes to the overflow button when overflow is reserved and needed; for example,
        // a limit of 4 with 1 always item and 4 optional ones gives 5 > 4, so 3 slots, leaving 2
        // for optional items.
        if (this.reserveOverflow && (b6 || n + i2 > maxActionItems)) {
            n2 = maxActionItems - 1;
        } else {
            n2 = maxActionItems;
        }
        // n3 counts the slots left for optional items once the always items are placed; it can go
        // negative.
        int n3 = n2 - i2;
        final SparseBooleanArray groupsWithActionItems = this.groupsWithActionItems;
        groupsWithActionItems.clear();
        // n4 is the width of the first measured item and serves as a tolerance when deciding
        // whether an optional item still fits.
        int n4 = 0;
        for (int n5 = 0; n5 < size; ++n5) {
            final MenuItemImpl menuItemImpl = (MenuItemImpl) list.get(n5);
            final int n6 = menuItemImpl.flags;
            final int groupId = menuItemImpl.groupId;
            // Always items become buttons whatever the budget; their width is still subtracted, so
            // remainingWidth can fall below zero and shut out every optional item.
            if ((n6 & 0x2) == 0x2) {
                final View view2 = this.getItemView(menuItemImpl, null, viewGroup2);
                view2.measure(measureSpec, measureSpec);
                final int measuredWidth = view2.getMeasuredWidth();
                remainingWidth -= measuredWidth;
                if (n4 == 0) {
                    n4 = measuredWidth;
                }
                if (groupId != 0) {
                    groupsWithActionItems.put(groupId, true);
                }
                menuItemImpl.setIsActionButton(true);
            } else if ((n6 & 0x1) == 0x1) {
                final boolean b3 = groupsWithActionItems.get(groupId);
                boolean b4;
                // An optional item is a candidate if there is a free slot or its group already has
                // buttons, and only while width remains.
                if ((n3 <= 0 && !b3) || remainingWidth <= 0) {
                    b4 = false;
                } else {
                    b4 = true;
                }
                if (b4) {
                    final View view3 = this.getItemView(menuItemImpl, null, viewGroup2);
                    view3.measure(measureSpec, measureSpec);
                    final int measuredWidth2 = view3.getMeasuredWidth();
                    remainingWidth -= measuredWidth2;
                    if (n4 == 0) {
                        n4 = measuredWidth2;
                    }
                    // The item is kept if it overshoots by less than n4; for example,
                    // remainingWidth 100, n4 80 and a 150 px item give -50 + 80 = 30 > 0, so it
                    // stays.
                    b4 &= remainingWidth + n4 > 0;
                }
                if (b4 && groupId != 0) {
                    groupsWithActionItems.put(groupId, true);
                } else if (b3) {
                    groupsWithActionItems.put(groupId, false);
                    for (int k = 0; k < n5; ++k) {
                        final MenuItemImpl menuItemImpl2 = (MenuItemImpl) list.get(k);
                        if (menuItemImpl2.groupId == groupId) {
                            if ((menuItemImpl2.showAsAction & 0x20) == 0x20) {
                                ++n3;
                            }
                            menuItemImpl2.setIsActionButton(false);
                        }
                    }
                }
                // A slot is spent only once the item is confirmed as a button.
                if (b4) {
                    --n3;
                }
                menuItemImpl.setIsActionButton(b4);
            } else {
                // Items with neither flag always go to the overflow.
                menuItemImpl.setIsActionButton(false);
            }
        }
        return true;
    }

    @Override
    public final boolean onShowItemRequest(MenuItemImpl menuItemImpl) {
        return false;
    }

    public final boolean hideMenus() {
        final DispatchTask openRunnable = this.openRunnable;
        // A pending open is cancelled from the menu view's queue and true is returned at once,
        // without touching the popup.
        if (openRunnable != null) {
            final Object menuView = this.menuView;
            if (menuView != null) {
                ((View) menuView).removeCallbacks(openRunnable);
                this.openRunnable = null;
                return true;
            }
        }
        final OverflowMenuPopup overflowPopup = this.overflowPopup;
        // Returns true whenever an overflow popup object exists, even one that is not showing.
        if (overflowPopup != null) {
            if (overflowPopup.isShowing()) {
                overflowPopup.popup.dismiss();
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean onHideItemRequest(MenuItemImpl menuItemImpl) {
        return false;
    }

    @Override
    public final void refreshMenuItems() {
        final ViewGroup viewGroup = (ViewGroup) this.menuView;
        ArrayList list = null;
        boolean hasOverflowItems = false;
        // Walks the visible items with showAsAction bit 0x20 and reuses the child at the same
        // index n2 for each, so the children keep the order of the items.
        if (viewGroup != null) {
            final MenuBuilder menu = this.menu;
            int n2;
            if (menu != null) {
                menu.refresh();
                final ArrayList visibleItems = this.menu.getVisibleItems();
                final int size = visibleItems.size();
                n2 = 0;
                for (int i = 0; i < size; ++i) {
                    final MenuItemImpl menuItem = (MenuItemImpl) visibleItems.get(i);
                    if ((menuItem.showAsAction & 0x20) == 0x20) {
                        final View child = viewGroup.getChildAt(n2);
                        final MenuItemImpl menuItemImpl = child instanceof MenuItemView ? ((MenuItemView) child).getItemData() : null;
                        final View itemView = this.getItemView(menuItem, child, viewGroup);
                        // When the reused view last showed a different item, its pressed state and
                        // drawable animations are reset so they do not carry over.
                        if (menuItem != menuItemImpl) {
                            itemView.setPressed(false);
                            itemView.jumpDrawablesToCurrentState();
                        }
                        // A new or different view is removed from any old parent first, since
                        // addView would throw if the view already has one.
                        if (itemView != child) {
                            ViewGroup viewGroup2 = (ViewGroup) itemView.getParent();
                            if (viewGroup2 != null) {
                                viewGroup2.removeView(itemView);
                            }
                            ((ViewGroup) this.menuView).addView(itemView, n2);
                        }
                        ++n2;
                    }
                }
            } else {
                n2 = 0;
            }

            // Trailing children past the last placed item are removed, but the overflow button is
            // kept wherever it sits.
            while (n2 < viewGroup.getChildCount()) {
                if (viewGroup.getChildAt(n2) == this.overflowButton) {
                    n2++;
                    continue;
                }
                viewGroup.removeViewAt(n2);
            }
        }

        ((View) this.menuView).requestLayout();
        MenuBuilder menuBuilder = this.menu;
        if (menuBuilder != null) {
            menuBuilder.refresh();
            ArrayList arrayList = menuBuilder.actionItems;
            int size = arrayList.size();

            for (int i = 0; i < size; ++i) {
                MenuItemData menuItemData = ((MenuItemImpl) arrayList.get(i)).menuItemData;
            }
        }

        // nonActionItems reflects the item flags set by updateMenuView.
        MenuBuilder menuBuilder2 = this.menu;
        if (menuBuilder2 != null) {
            menuBuilder2.refresh();
            list = menuBuilder2.nonActionItems;
        }

        // An overflow button is needed when overflow is reserved and there are two or more
        // overflow items, or exactly one that is not hidden; a single hidden item gives no button.
        if (this.reserveOverflow && list != null) {
            int size = list.size();
            if (size == 1) {
                hasOverflowItems = !((MenuItemImpl) list.get(0)).hidden;
            } else if (size > 0) {
                hasOverflowItems = true;
            }
        }

        final OverflowMenuButton overflowMenuButton = this.overflowButton;
        if (hasOverflowItems) {
            // Created lazily; an existing button is reused.
            if (overflowMenuButton == null) {
                this.overflowButton = new OverflowMenuButton(this, this.context);
            }

            ViewGroup parent = (ViewGroup) this.overflowButton.getParent();
            // The button is added only when menuView is not already its parent, with
            // ActionMenuView.j params marked isOverflowButton.
            if (parent != this.menuView) {
                if (parent != null) {
                    parent.removeView(this.overflowButton);
                }

                final ViewGroup actionMenuView = (ActionMenuView) this.menuView;
                final OverflowMenuButton button = this.overflowButton;
                actionMenuView.getClass();
                ActionMenuLayoutParams actionMenuLayoutParams = ActionMenuView.j();
                actionMenuLayoutParams.isOverflowButton = true;
                actionMenuView.addView(button, actionMenuLayoutParams);
            }
        } else if (overflowMenuButton != null) {
            final ViewParent parent = overflowMenuButton.getParent();
            final MenuView menuView = this.menuView;
            if (parent == menuView) {
                ((ViewGroup) menuView).removeView(this.overflowButton);
            }
        }

        ((ActionMenuView) this.menuView).setOverflowReserved(this.reserveOverflow);
    }

    public final boolean isOverflowMenuShowing() {
        final MenuPopup overflowPopup = this.overflowPopup;
        return overflowPopup != null && overflowPopup.isShowing();
    }

    @Override
    public final void setCallback(final PresenterCallback presenterCallback) {
        throw null;
    }

    @Override
    public final void initForMenu(final Context menuContext, final MenuBuilder menu) {
        this.menuContext = menuContext;
        LayoutInflater.from(menuContext);
        this.menu = menu;
        final Resources resources = menuContext.getResources();
        // The default of reserving overflow applies only when no explicit choice was made.
        if (!this.overflowExplicitlySet) {
            this.reserveOverflow = true;
        }
        this.widthLimit = menuContext.getResources().getDisplayMetrics().widthPixels / 2;
        final Configuration configuration = menuContext.getResources().getConfiguration();
        final int screenWidthDp = configuration.screenWidthDp;
        final int screenHeightDp = configuration.screenHeightDp;
        // A smallest width or width above 600 dp gives 5 slots, a width of at least 500 dp gives
        // 4, at least 360 dp gives 3, and anything smaller gives 2; a 411 x 731 dp portrait phone
        // lands on 3.
        if (configuration.smallestScreenWidthDp > 600 || screenWidthDp > 600 || (screenWidthDp > 960 && screenHeightDp > 720) || (screenWidthDp > 720 && screenHeightDp > 960)) {
            this.maxActionItems = 5;
        } else if (screenWidthDp >= 500 || (screenWidthDp > 640 && screenHeightDp > 480) || (screenWidthDp > 480 && screenHeightDp > 640)) {
            this.maxActionItems = 4;
        } else if (screenWidthDp >= 360) {
            this.maxActionItems = 3;
        } else {
            this.maxActionItems = 2;
        }
        final int widthLimit = this.widthLimit;
        int remainingWidth;
        if (this.reserveOverflow) {
            // The button is created and measured once, at natural size; the pending icon is
            // applied only at creation.
            if (this.overflowButton == null) {
                this.overflowButton = new OverflowMenuButton(this, this.context);
                if (this.hasPendingIcon) {
                    this.overflowButton.setImageDrawable(this.overflowIcon);
                    this.overflowIcon = null;
                    this.hasPendingIcon = false;
                }
                final int measureSpec =
                    View.MeasureSpec.makeMeasureSpec(0, 0);
                this.overflowButton.measure(measureSpec, measureSpec);
            }
            // For example, a widthLimit of 540 and a 126 px button leave 414 px for action
            // buttons.
            remainingWidth = widthLimit - this.overflowButton.getMeasuredWidth();
        } else {
            // Without reserved overflow the button reference is dropped and the whole half width
            // is available.
            this.overflowButton = null;
            remainingWidth = widthLimit;
        }
        this.remainingWidth = remainingWidth;
        final float density = resources.getDisplayMetrics().density;
    }

    public final boolean showOverflowMenu() {
        // Does nothing unless overflow is reserved and the popup is not already showing.
        if (this.reserveOverflow && !this.isOverflowMenuShowing()) {
            final MenuBuilder menu = this.menu;
            // A menu, a menu view and no open already pending are all required, so repeated calls
            // before the task runs return false.
            if (menu != null && this.menuView != null && this.openRunnable == null) {
                // The refresh brings nonActionItems up to date; an empty overflow opens nothing.
                menu.refresh();
                if (!menu.nonActionItems.isEmpty()) {
                    // The popup is anchored to the overflow button and shown from a task posted to
                    // the menu view's queue, not right away.
                    final OverflowMenuPopup overflowPopup = new OverflowMenuPopup(this, this.menuContext, this.menu, this.overflowButton);
                    this.openRunnable = new DispatchTask(this, 0, overflowPopup);
                    ((View) this.menuView).post(this.openRunnable);
                    return true;
                }
            }
        }
        return false;
    }
}
