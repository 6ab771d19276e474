/*
 * Drives gesture-based focus navigation for the reader service. It cycles through reading controls
 * (view element types, web element types and the focused view's extra actions), steps through list
 * items or scrolls enclosing containers, and moves accessibility focus to related nodes such as
 * checkable children, clickable row parents and voice-note buttons. Shared state lives in public
 * fields: controlIndex and enabledControlIndex pick the current reading control, extActionIndex
 * and extActions hold extra actions, and focusedNode records the container last scrolled. Most
 * methods hand the real focus or scroll to the service and return a boolean, so callers can fall
 * back to another strategy when one fails.
 */
package com.ixlezo.accessimind;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.dialog.LinkedView;
import com.ixlezo.accessimind.dialog.VirtualScreen;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.NodeUtils;
import com.ixlezo.accessimindsdk.host.ReaderSelectionHooks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import unnamed.DispatchTask4;
import unnamed.ListBoundaryState;
import unnamed.NodeBounds;
import unnamed.ScanRetryTask;
import unnamed.WhatsAppVoiceNoteFinder;

public class AmFocusNavigationEngine implements OnScrolledListener {
    /**
     * When true, moving off a control or leaving the control cycle clears the double-tap handling
     * through setDoubleTapHandled(false).
     */
    public boolean readingControlActive;
    public boolean active;
    public AccessibilityNodeInfo focusedNode;
    public AccessibilityNodeInfo currentFocus;
    /**
     * Index into webTypeTitles of the current web control; cycleWebControl resets it to 0 when no
     * enabled entry is found.
     */
    public int enabledControlIndex;
    /**
     * Set to -1 whenever an ordinary control is chosen, and to 0 when the first extra action is
     * offered.
     */
    public int extActionIndex;
    /**
     * Created lazily by enterListBoundary; remembers the last scroll-to-position request so that
     * an identical repeat is not sent again.
     */
    private ListBoundaryState listEntryBoundary;
    /**
     * Entry 0 is empty. cycleWebControl uses the array length to bound the element-type entries
     * that a linked view skips.
     */
    public String[] controlTypeNames = {"", "HEADING", "LINK", "BUTTON", "LANDMARK", "TEXT_FIELD", "FOCUSABLE", "CONTROL", "GRAPHIC", "CHECKBOX", "COMBOBOX", "TABLE", "LIST", "LIST_ITEM"};
    public ArrayList<AccessiMindAccessibilityService.MenuItemAction> extActions = new ArrayList<>();
    /**
     * Index into viewTypeTitles. A value equal to viewTypeTitles.length marks extra-actions mode,
     * and enterListBoundary acts only while it is 0.
     */
    public int controlIndex = 0;
    public AccessiMindAccessibilityService service;

    /**
     * Posted as a Runnable so that clickAnswerOrRightButton runs later on the given node, through
     * the static processNode2 bridge.
     */
    public class DelayedNodeCheck implements Runnable {
        final AccessibilityNodeInfo node;

        public DelayedNodeCheck(AccessibilityNodeInfo node) {
            super();
            this.node = node;
        }

        @Override
        public void run() {
            AmFocusNavigationEngine.processNode2(AmFocusNavigationEngine.this, node);
        }
    }

    /**
     * Waits for the focus event of one node. A match schedules a recheck through
     * focusNodeWithTiming 500 ms later on the service handler; any other source only plays the
     * focus sound for that source.
     */
    public class FocusNodeListener implements OnAccessibilityFocusedListener {
        final AccessibilityNodeInfo node;

        public FocusNodeListener(AccessibilityNodeInfo node) {
            super();
            this.node = node;
        }

        @Override
        public void onAccessibilityFocused(AccessibilityEvent event) {
            if (node.equals(event.getSource())) {
                service.getHandler().postDelayed(new DelayedFocusRecheck(), 500L);
            } else {
                service.focusSound(event.getSource());
            }
        }

        public class DelayedFocusRecheck implements Runnable {
            @Override
            public void run() {
                focusNodeWithTiming(node);
            }
        }
    }

    /**
     * Same matching as FocusNodeListener, but a matching event is handled at once with
     * focusNodeTimed and not deferred.
     */
    public class AccessibilityFocusListener implements OnAccessibilityFocusedListener {
        final AccessibilityNodeInfo node;

        public AccessibilityFocusListener(AccessibilityNodeInfo node) {
            super();
            this.node = node;
        }

        @Override
        public void onAccessibilityFocused(AccessibilityEvent event) {
            if (node.equals(event.getSource())) {
                focusNodeTimed(event.getSource());
            } else {
                service.focusSound(event.getSource());
            }
        }
    }

    /**
     * Depth-first walk that collects visible, enabled, clickable or focusable nodes with non-empty
     * screen bounds. node1[0] is a visit budget shared across the whole recursion, capped at 64,
     * and visited is keyed by hashCode, so any node whose hash was already seen is skipped. A
     * collected node's children are not searched.
     */
    private static void collectSystemNavBarButtons(final AccessibilityNodeInfo node, final ArrayList<AccessibilityNodeInfo> paramArrayList, final HashMap<Integer, Boolean> visited, final int node1[]) {
        int i;
        String s;

        // A node already in the map returns before the counter is raised. Invisible nodes still
        // use up budget but are never descended into.
        if (node == null || node1[0] >= 64 || visited.put(node.hashCode(), true) != null) {
            return;
        }
        ++node1[0];
        if (!node.isVisibleToUser()) {
            return;
        }
        String resourceName = node.getViewIdResourceName();
        if (resourceName == null) {
            s = "";
        } else {
            s = resourceName.toLowerCase(Locale.ROOT);
        }
        // Nodes whose id names a container (nav_buttons, navigation_bar, ends_group, center_group)
        // are never collected, so the walk descends through them. A null id becomes the empty
        // string, which matches none of the container names.
        if (!s.contains("nav_buttons") && !s.contains("navigation_bar") && !s.contains("ends_group") && !s.contains("center_group") && (node.isClickable() || node.isFocusable()) && node.isEnabled()) {
            final Rect rect = new Rect();
            node.getBoundsInScreen(rect);
            if (!rect.isEmpty()) {
                paramArrayList.add(node);
                return;
            }
        }

        i = 0;

        final int n = node.getChildCount();

        // The budget is checked again before each child, so one deep subtree can use it up for all
        // its later siblings.
        while (i < n && node1[0] < 64) {
            final AccessibilityNodeInfo child = NodeUtils.getChild(node, i);

            if (child != null) {
                collectSystemNavBarButtons(child, paramArrayList, visited, node1);
            }

            ++i;
        }
    }

    /**
     * Steps controlIndex to the next enabled index in the chosen direction and speaks its title.
     * Example with 5 titles, controlIndex 4, going forward: candidate 5 is past the end, so the
     * focused view's extra actions are offered first. If there are none, wrapped is set,
     * floorMod(5, 5) gives 0, and index 0 is chosen if enabled.
     */
    private void cycleViewControl(boolean forward) {
        refreshReadingControlLabels();
        int titlesCount = viewTypeTitles.length;
        if (titlesCount == 0) {
            return;
        }

        Set<String> enabled = enabledControls(false);
        // With nothing enabled, the cycle is switched off and the indices are reset instead of
        // looping.
        if (enabled.isEmpty()) {
            if (readingControlActive) {
                setDoubleTapHandled(false);
            }
            controlIndex = 0;
            extActionIndex = -1;
            active = false;
            return;
        }

        // In extra-actions mode the start is set to -1 or titlesCount, so the first candidate is 0
        // or titlesCount - 1. wrapped starts true, so the actions are not offered again right
        // away.
        int startIndex = controlIndex == titlesCount ? (forward ? -1 : titlesCount) : controlIndex;
        boolean wrapped = controlIndex == titlesCount;
        active = false;

        for (int step = 0; step < titlesCount; step++) {
            int candidate = startIndex + (forward ? 1 : -1);
            // Past either end, the focused view's extra actions are offered once before wrapping around
            if (!wrapped && (candidate < 0 || candidate >= titlesCount)) {
                AccessiMindAccessibilityService svc = service;
                ArrayList<AccessiMindAccessibilityService.MenuItemAction> actions = svc.getExtActions(svc.getFocusView());
                if (!actions.isEmpty()) {
                    extActionIndex = 0;
                    extActions = actions;
                    // controlIndex is set to titlesCount as the marker for extra-actions mode; the
                    // spoken text is the actions resource text followed by the first action's
                    // label.
                    controlIndex = titlesCount;
                    AccessiMindAccessibilityService svc1 = service;
                    StringBuilder sb = new StringBuilder();
                    NodeBounds.appendResourceText(service, R.string.actions, sb, " ");
                    svc1.speak(sb.append((Object) actions.get(0).getLabel()).toString());
                    setDoubleTapHandled(true);
                    service.playSoundScroll();
                    return;
                }
                wrapped = true;
            }

            candidate = Math.floorMod(candidate, titlesCount);
            // Enabled entries are stored as decimal index strings. A disabled candidate becomes
            // the new starting point for the next step.
            if (!enabled.contains(String.valueOf(candidate))) {
                startIndex = candidate;
                continue;
            }

            if (readingControlActive) {
                setDoubleTapHandled(false);
            }
            controlIndex = candidate;
            extActionIndex = -1;
            service.playSoundScroll();
            service.speak(viewTypeTitles[candidate]);
            return;
        }

        // Reached only when no enabled index was found within titlesCount steps; the control falls
        // back to index 0.
        if (readingControlActive) {
            setDoubleTapHandled(false);
        }
        controlIndex = 0;
        extActionIndex = -1;
    }

    /**
     * Returns false outside a web reading context so the caller can handle the gesture. Inside one
     * it always returns true, even when nothing is enabled, which resets enabledControlIndex to 0.
     * With zero titles the loop never runs. Going backward from 0, floorMod(-1, n) wraps to n - 1.
     */
    private boolean cycleWebControl(AccessibilityNodeInfo node, boolean forward) {
        refreshReadingControlLabels();
        if (!isWebReadingContext(node)) {
            return false;
        }
        int titlesCount = webTypeTitles.length;
        Set<String> enabled = enabledControls(true);
        boolean isLinkedView = VirtualScreen.isShowing() && service.checkClassName(node, LinkedView.class.getName());
        int currentControl = enabledControlIndex;

        for (int step = 0; step < titlesCount; step++) {
            currentControl = Math.floorMod(currentControl + (forward ? 1 : -1), titlesCount);
            // A linked view skips the element type entries
            if ((!isLinkedView || currentControl <= 0 || currentControl >= controlTypeNames.length + 2)
                    && enabled.contains(String.valueOf(currentControl))) {
                enabledControlIndex = currentControl;
                service.playSoundScroll();
                service.speak(webTypeTitles[currentControl]);
                return true;
            }
        }
        enabledControlIndex = 0;
        return true;
    }

    /**
     * Tries three strategies in order. When list-item move mode is on, it first clicks a
     * previous-reel button found by view id in one package. Next, for focus inside a scrollable
     * list, it focuses the item through focusListItemFromStart. Last, if the scroll-list gesture
     * preference allows (default true), it scrolls backward.
     */
    private boolean stepBackward(AccessibilityNodeInfo focus) {

        if (service.isUseMoveListViewItem())
        {
            if (service.checkPackageName(focus, "com.google.android.youtube")) {
                AccessibilityNodeInfo nodeInfo = service.getRootInActiveWindow();
                if (nodeInfo!=null) {

                    List<AccessibilityNodeInfo> list = nodeInfo.findAccessibilityNodeInfosByViewId("com.google.android.youtube:id/reel_prev_reel_button");
                    if (!(list.isEmpty()))
                        if (service.toClick1(list.get(0))) return true;
                }
            }

            AccessibilityNodeInfo listView = service.getListView(focus);
            if (listView!=null && NodeUtils.isScrollable(listView))
            {
                AccessibilityNodeInfo listViewItem = service.getListViewItem(focus);
                // The speak-list-item flag stays set even when the focus attempt fails and control
                // falls through to scrolling.
                service.setSpeakListViewItem(true);
                if (focusListItemFromStart(listViewItem))
                    return true;

            }

        }

        if (!AccessibilityPrefs.getBoolean(service, R.string.use_scroll_list_gesture, true)) {
            return false;
        }
        // Tries scrolling the focus itself, then each enclosing list view in turn. i runs from 0
        // to 9 before the break, so at most 10 containers are tried. The one that scrolls is kept
        // in focusedNode.
        AccessibilityNodeInfo info=focus;
        int i=0;
        while (info!=null) {
            if (service.scrollBackward(info, this)) {
                this.focusedNode = info;
                return true;
            }
            int i2 = i + 1;
            if (i > 8) break;
            info = service.getListView(NodeUtils.getParentNode(info));
            i = i2;
        }
        return false;
    }

    /**
     * Static bridge used by DelayedNodeCheck.
     */
    public static boolean processNode2(final AmFocusNavigationEngine engine, final AccessibilityNodeInfo paramAccessibilityNodeInfo) {
        return engine.clickAnswerOrRightButton(paramAccessibilityNodeInfo);
    }

    /**
     * Same shape as stepBackward, except it clicks the view id reel_next_reel_button and returns
     * the result of focusFirstNode directly. When a scrollable list is found, the scrolling
     * fallback is therefore never reached.
     */
    private boolean stepBackwardReel(AccessibilityNodeInfo focus) {

        if (service.isUseMoveListViewItem()) {
            if (service.checkPackageName(focus, "com.google.android.youtube")) {
                AccessibilityNodeInfo nodeInfo = service.getRootInActiveWindow();
                if (nodeInfo!=null) {
                    List<AccessibilityNodeInfo> list = nodeInfo.findAccessibilityNodeInfosByViewId("com.google.android.youtube:id/reel_next_reel_button");
                    if (!(list.isEmpty()))
                        if (service.toClick1(list.get(0))) return true;
                }
            }
            AccessibilityNodeInfo listView = service.getListView(focus);
            if (listView != null && NodeUtils.isScrollable(listView)) {
                AccessibilityNodeInfo listViewItem = service.getListViewItem(focus);
                service.setSpeakListViewItem(true);
                return focusFirstNode(listViewItem);

            }
        }

        if (!AccessibilityPrefs.getBoolean(service, R.string.use_scroll_list_gesture, true)) {
            return false;
        }
        AccessibilityNodeInfo info=focus;
        int i=0;
        while (info!=null) {
            if (service.scrollBackward(info, this)) {
                this.focusedNode = info;
                return true;
            }
            int i2 = i + 1;
            if (i > 8) break;
            info = service.getListView(NodeUtils.getParentNode(info));
            i = i2;
        }
        return false;
    }

    /**
     * The preference key depends on the flag: the web type list when true, the view type list when
     * false. The result holds enabled indices as strings.
     */
    private Set<String> enabledControls(final boolean paramBoolean) {
        return ReaderSelectionHooks.enabledControls(AccessibilityPrefs.getPackageSet(this.service), this.service.getString(paramBoolean ? R.string.web_type_move : R.string.view_type_move), paramBoolean);
    }

    /**
     * Used when focus lands on a list from outside it. A single-column list that supports
     * scroll-to-position is scrolled to its first row (forward) or last row (backward), and a
     * ScanRetryTask is posted 50 ms later. Returns true when the scroll was requested or the same
     * request is repeated.
     */
    private boolean enterListBoundary(AccessibilityNodeInfo focus, boolean forward) {
        if (controlIndex != 0) {
            return false;
        }
        if (listEntryBoundary == null) {
            listEntryBoundary = new ListBoundaryState();
        }

        final ListBoundaryState listEntryBoundary = this.listEntryBoundary;
        final AccessiMindAccessibilityService service = this.service;
        final AccessibilityNodeInfo currentFocus = this.currentFocus;
        // Built before the guards and handed only to the retry task.
        final DispatchTask4 dispatchTask = new DispatchTask4(1, this, focus, forward);

        // A busy boundary state, a missing node, or focus already on the current node all leave
        // the gesture to other handling.
        if (listEntryBoundary.busy || focus == null || currentFocus == null || focus.equals(currentFocus)) {
            return false;
        }

        final AccessibilityNodeInfo.CollectionInfo collectionInfo = focus.getCollectionInfo();
        if (collectionInfo == null) {
            return false;
        } else if (collectionInfo.getRowCount() <= 0) {
            return false;
        } else if (collectionInfo.getColumnCount() > 1) {
            return false;
        } else if (!focus.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION)) {
            return false;
        }

        // Nothing to do when the current focus already lies inside this list
        AccessibilityNodeInfo info = currentFocus;
        // Walks at most 64 ancestors of the current focus.
        for (int i = 0; info != null && i < 64; i++, info = info.getParent()) {
            if (focus.equals(info)) {
                return false;
            }
        }

        int targetRow;
        if (forward) {
            targetRow = 0;
        } else {
            // Example: with 10 rows, going backward targets row 9.
            targetRow = collectionInfo.getRowCount() - 1;
        }

        if (ListBoundaryState.isRowBlocked(focus, targetRow)) {
            return false;
        } else if (focus.equals(listEntryBoundary.lastNode) && currentFocus.equals(listEntryBoundary.lastParent) && targetRow == listEntryBoundary.lastRow) {
            return true;
        }

        final Bundle bundle = new Bundle();
        bundle.putInt("android.view.accessibility.action.ARGUMENT_ROW_INT", targetRow);
        bundle.putInt("android.view.accessibility.action.ARGUMENT_COLUMN_INT", 0);

        // Row and column travel in the standard scroll-to-position argument keys; column 0 suits
        // the single-column check above.
        if (!focus.performAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION.getId(), bundle)) {
            return false;
        }

        listEntryBoundary.lastNode = focus;
        listEntryBoundary.lastParent = currentFocus;
        listEntryBoundary.lastRow = targetRow;
        // The state is recorded only after the scroll action succeeds, and the raised counter goes
        // to the retry task along with it.
        int counter = ++listEntryBoundary.counter;

        service.getHandler().postDelayed(new ScanRetryTask(listEntryBoundary, counter, service, focus, currentFocus, targetRow, dispatchTask, forward), 50L);
        return true;
    }

    /**
     * True only when the application reports isAbc and its global data holds a non-empty string
     * under the key.
     */
    private boolean hasYouTubeKey() {
        AccessiMindSdkApplication instance = AccessiMindSdkApplication.getInstance();
        if (instance.isAbc()) {
            Object key = instance.getGlobalData().get("_YouTu_Key");
            if (key != null) {
                return !TextUtils.isEmpty(key.toString());
            }
        }
        return false;
    }

    /**
     * Mirror of stepBackward for the forward direction, using the next-reel button and
     * focusFirstNode. When focusFirstNode fails it still falls through to scrolling.
     */
    private boolean stepForward(AccessibilityNodeInfo focus) {
        if (service.isUseMoveListViewItem()) {
            if (service.checkPackageName(focus, "com.google.android.youtube")) {
                AccessibilityNodeInfo nodeInfo = service.getRootInActiveWindow();
                if (nodeInfo!=null) {
                    List<AccessibilityNodeInfo> list = nodeInfo.findAccessibilityNodeInfosByViewId("com.google.android.youtube:id/reel_next_reel_button");
                    if (!(list.isEmpty()))
                        if (service.toClick1(list.get(0))) return true;
                }
            }

            AccessibilityNodeInfo listView = service.getListView(focus);
            if (listView != null && NodeUtils.isScrollable(listView)) {
                AccessibilityNodeInfo listViewItem = service.getListViewItem(focus);
                service.setSpeakListViewItem(true);
                if (focusFirstNode(listViewItem)) {
                    return true;
                }
            }
        }

        if (!AccessibilityPrefs.getBoolean(service, R.string.use_scroll_list_gesture, true)) {
            return false;
        }
        AccessibilityNodeInfo info=focus;
        int i=0;
        while (info!=null) {
            if (service.isDebug()) service.print("right 2", info);
            if (service.scrollForward(info, this)) {
                this.focusedNode = info;
                return true;
            }
            int i2 = i + 1;
            if (i > 8) break;
            info = service.getListView(NodeUtils.getParentNode(info));
            i = i2;
        }
        return false;
    }

    /**
     * Walks from the node up its parents, testing at most 32 nodes, and returns the first one that
     * passes the predicate; the caller then owns it. The starting node is never recycled. Every
     * other rejected node is recycled in the finally block, even when the predicate throws.
     */
    private AccessibilityNodeInfo findReadingAncestor(AccessibilityNodeInfo paramAccessibilityNodeInfo, Predicate<AccessibilityNodeInfo> paramRunnable) {
        AccessibilityNodeInfo current = paramAccessibilityNodeInfo;
        for (int i = 0; current != null && i < 32; i++) {
            AccessibilityNodeInfo parent = null;
            boolean test = false;
            try {
                test = paramRunnable.test(current);
                if (test) {
                    return current;
                }
                // The walk stops at a web view
                if (i < 31 && !this.service.isWebView(current)) {
                    parent = current.getParent();
                }
            } finally {
                if (!test && current != paramAccessibilityNodeInfo) {
                    current.recycle();
                }
            }
            current = parent;
        }
        return null;
    }

    /**
     * Only a clickable, non-checkable container with children, outside list and web views, is
     * searched for a separate checkable control.
     */
    private AccessibilityNodeInfo findSplitCheckableControl(final AccessibilityNodeInfo node) {
        if (node != null && !node.isCheckable() && node.isClickable() && node.getChildCount() > 0
                && !this.service.isListView(node) && !this.service.isWebView(node) && !this.service.isInWebView(node)) {
            return this.findSplitCheckableDescendant(node, 0, new int[]{0});
        }
        return null;
    }

    /**
     * Depth-first search for a visible, enabled, checkable and clickable descendant. nodeCount is
     * a shared budget of 16 children across all branches, and recursion stops at depth 4. The
     * match is returned unrecycled; every child searched without success is recycled.
     */
    private AccessibilityNodeInfo findSplitCheckableDescendant(final AccessibilityNodeInfo node, final int depth, final int[] nodeCount) {
        if (node != null && depth < 4 && nodeCount[0] < 16) {
            int childCount = node.getChildCount();
            for (int i = 0; i < childCount && nodeCount[0] < 16; i++) {
                AccessibilityNodeInfo child = node.getChild(i);
                if (child != null) {
                    ++nodeCount[0];
                    if (child.isVisibleToUser() && child.isEnabled() && child.isCheckable() && child.isClickable()
                            && !this.service.isListView(child) && !this.service.isWebView(child)) {
                        return child;
                    }
                    AccessibilityNodeInfo found = findSplitCheckableDescendant(child, depth + 1, nodeCount);
                    child.recycle();
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reverse of findSplitCheckableControl: from a checkable, clickable node outside web content,
     * climbs up to 4 ancestors for a clickable, non-checkable one that is not a list or web view.
     * Skipped ancestors are recycled.
     */
    private AccessibilityNodeInfo findSplitRowParent(AccessibilityNodeInfo node) {
        if (node != null && node.isCheckable() && node.isClickable() && !this.service.isWebView(node)
                && !this.service.isInWebView(node)) {
            AccessibilityNodeInfo parent = node.getParent();
            AccessibilityNodeInfo next;
            for (int i = 0; parent != null && i < 4; i++, parent = next) {
                if (parent.isClickable() && !parent.isCheckable() && !this.service.isListView(parent)
                        && !this.service.isWebView(parent)) {
                    return parent;
                }
                next = parent.getParent();
                parent.recycle();
            }
            // When the loop ends on its count, the last parent fetched was never tested, so it is
            // released here.
            if (parent != null) {
                parent.recycle();
            }
        }
        return null;
    }

    /**
     * Returns the lowest enabled index. It also returns 0 when none is enabled, so a result of 0
     * alone does not show that index 0 is enabled.
     */
    private static int firstEnabledControl(int titlesCount, Set<String> enabled) {
        for (int index = 0; index < titlesCount; index++) {
            if (enabled.contains(String.valueOf(index))) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Steps from the anchor by direction (+1 or -1), skipping null entries, entries equal to the
     * anchor and entries that fail isFocusCandidate. It stops at the first node the service
     * accepts focus on.
     */
    private boolean focusFromChatAnchor(List<AccessibilityNodeInfo> nodes, int anchorIndex, int direction) {
        boolean forward = direction < 0;
        AccessibilityNodeInfo anchor = nodes.get(anchorIndex);
        for (int index = anchorIndex + direction; index >= 0 && index < nodes.size(); index += direction) {
            AccessibilityNodeInfo candidate = nodes.get(index);
            if (candidate != null && !candidate.equals(anchor) && isFocusCandidate(candidate)
                    && service.accessibilityFocus(candidate, forward)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The found control is recycled after the focus attempt, whatever its outcome.
     */
    private boolean focusSplitCheckableControl(AccessibilityNodeInfo node, boolean forward) {
        AccessibilityNodeInfo control = findSplitCheckableControl(node);
        if (control == null) {
            return false;
        }
        try {
            return service.accessibilityFocus(control, forward);
        } finally {
            control.recycle();
        }
    }

    /**
     * The row parent is always focused in the forward direction and recycled afterwards.
     */
    private boolean focusSplitRowParent(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo row = findSplitRowParent(node);
        if (row == null) {
            return false;
        }
        try {
            return service.accessibilityFocus(row, true);
        } finally {
            row.recycle();
        }
    }

    private boolean focusVoiceNoteNode(AccessibilityNodeInfo button, boolean forward) {
        return button != null && service.accessibilityFocus(button, forward);
    }

    /**
     * Only for rows WhatsAppVoiceNoteFinder accepts. Among the control_btn nodes under the row's
     * package, it keeps the first whose own voice-note row equals strictRow and that offers the
     * accessibility-focus action. All other buttons are recycled, and a null selection makes
     * focusVoiceNoteNode return false.
     */
    private boolean focusVoiceNotePlayback(AccessibilityNodeInfo strictRow, boolean forward) {
        if (!WhatsAppVoiceNoteFinder.isVoiceNoteRow(strictRow)) {
            return false;
        }
        String whatsAppPackageName = WhatsAppVoiceNoteFinder.getWhatsAppPackageName(strictRow);
        List<AccessibilityNodeInfo> nodes = strictRow.findAccessibilityNodeInfosByViewId(whatsAppPackageName + ":id/control_btn");
        AccessibilityNodeInfo selected = null;
        for (AccessibilityNodeInfo button : nodes) {
            AccessibilityNodeInfo buttonRow = WhatsAppVoiceNoteFinder.findVoiceNoteButton(button);
            boolean matchesRow = buttonRow != null && strictRow.equals(buttonRow);
            if (buttonRow != null) {
                buttonRow.recycle();
            }
            if (selected == null
                    && matchesRow
                    && button.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS)) {
                selected = button;
                continue;
            }
            button.recycle();
        }
        return focusVoiceNoteNode(selected, forward);
    }

    private boolean focusVoiceNoteRow(AccessibilityNodeInfo row) {
        AccessibilityNodeInfo button = WhatsAppVoiceNoteFinder.findVoiceNoteButton(row);
        return focusVoiceNoteNode(button, true);
    }

    /**
     * Order matters here. At controlIndex 12, when direct focus is allowed, focus is set without
     * the usual move and always reports success. In the default control, moving forward first
     * tries a voice-note playback button. Only a successful ordinary focus notifies
     * onFocusChanged, and only in view-type move mode.
     */
    private boolean focusNode(AccessibilityNodeInfo node, boolean forward) {
        if (controlIndex == 12 && canFocusDirectly()) {
            service.setAccessibilityFocus(node);
            return true;
        }
        if (forward && controlIndex == 0 && focusVoiceNotePlayback(node, true)) {
            return true;
        }
        if (!service.accessibilityFocus(node, forward)) {
            return false;
        }
        if (service.isUseViewTypeMoveMode()) {
            onFocusChanged(node);
        }
        return true;
    }
}
