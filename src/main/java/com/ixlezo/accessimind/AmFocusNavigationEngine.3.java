/*
 * Decides where accessibility focus moves next for a screen-reader service. It filters candidate
 * nodes, steps through system navigation bar buttons in screen order, scrolls lists when no
 * further item exists, and clicks call or dialog buttons on a shortcut gesture. isFocusCandidate
 * reads the shared fields forward, currentFocus and controlIndex, so moveWithReadingControl sets
 * forward and movingFocus before any focus attempt and clears movingFocus afterwards. The owning
 * service does the actual focusing, scrolling, clicking and speaking. The inner listener and
 * runnable classes defer follow-up work through the service handler or speak OCR output.
 */
package com.ixlezo.accessimind;

import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimind.dialog.AmTranslateDialog;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.NodeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.NodeFocusRules;
import unnamed.NodeGeometry;

public class AmFocusNavigationEngine implements OnScrolledListener {
    /**
     * Selects the reading-control filter used by isFocusCandidate. With 0 or any value outside
     * 1–18, no type filter applies and candidates fall through to the general preference and
     * parent checks.
     */
    public int controlIndex = 0;
    /**
     * Owning service. Every method uses it without a null check, so it must be set before any
     * navigation call.
     */
    public AccessiMindAccessibilityService service;
    /**
     * Mirrors the last state passed to setServiceHandlesDoubleTap, which lets setDoubleTapHandled
     * skip redundant calls.
     */
    public boolean readingControlActive;
    /**
     * Lower-cases with Locale.ROOT so matching does not vary with the device locale. Any name
     * containing "launcher" or ending in ".home" matches, whatever its prefix, and a null name
     * counts as not a launcher.
     */
    public static boolean isLauncherPackageName(CharSequence packageName) {
        if (packageName == null) return false;
        String value = packageName.toString().toLowerCase(Locale.ROOT);
        return value.contains(".launcher")
                || value.endsWith(".home")
                || value.contains("launcher")
                || value.equals("com.miui.home")
                || value.equals("com.sec.android.app.launcher")
                || value.equals("com.bbk.launcher2")
                || value.equals("com.teslacoilsw.launcher")
                || value.equals("ch.deletescape.lawnchair.plah")
                || value.equals("app.lawnchair");
    }
    /**
     * A heading is either a node with its own heading flag (API 28+) or a heading collection item.
     * Invisible nodes and nodes on a ViewPager page scrolled out of view never count.
     */
    private static boolean isNativeHeading(AccessibilityNodeInfo node) {
        if (node == null || !node.isVisibleToUser() || isOffscreenViewPagerPage(node)) return false;
        if (Build.VERSION.SDK_INT >= 28 && node.isHeading()) return true;
        AccessibilityNodeInfo.CollectionItemInfo item = node.getCollectionItemInfo();
        return item != null && item.isHeading();
    }
    /**
     * Walks up at most 12 ancestors to the nearest ViewPager, and the child directly under it
     * decides the result. That child counts as off-screen if it is not visible to the user, or if
     * its bounds are empty or lie wholly left or right of the pager's non-empty bounds. Example: a
     * pager spanning 0–1080 and a page spanning 1080–2160 gives left >= right, so true. Reaching
     * the root or the depth limit without a pager gives false.
     */
    private static boolean isOffscreenViewPagerPage(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo current = node;
        for (int depth = 0; current != null && depth < 12; depth++) {
            AccessibilityNodeInfo parent = NodeUtils.getParent(current);
            if (parent == null) return false;
            if (isViewPagerNode(parent)) {
                if (!current.isVisibleToUser()) return true;
                Rect childBounds = new Rect();
                Rect parentBounds = new Rect();
                current.getBoundsInScreen(childBounds);
                parent.getBoundsInScreen(parentBounds);
                return !parentBounds.isEmpty()
                        && (childBounds.isEmpty() || childBounds.right <= parentBounds.left || childBounds.left >= parentBounds.right);
            }
            current = parent;
        }
        return false;
    }
    /**
     * Matches by class-name suffix, so subclasses and library variants named like these widgets
     * also count.
     */
    private static boolean isScrollablePageContainer(AccessibilityNodeInfo node) {
        if (node == null) return false;
        CharSequence className = node.getClassName();
        if (className == null) return false;
        String value = className.toString();
        return value.endsWith("ScrollView")
                || value.endsWith("RecyclerView")
                || value.endsWith("ListView")
                || value.endsWith("WebView");
    }
    /**
     * Checks the node and up to five ancestors for a view ID naming a navigation bar container or
     * a back, home or recents button. IDs are compared lower-cased, so any package prefix before
     * ":id/" matches.
     */
    private static boolean isSystemNavBarNode(AccessibilityNodeInfo info) {
        AccessibilityNodeInfo current = info;
        for (int depth = 0; current != null && depth < 6; depth++) {
            String viewId = current.getViewIdResourceName();
            if (viewId != null) {
                String value = viewId.toLowerCase(Locale.ROOT);
                if (value.contains("nav_buttons")
                        || value.contains("navigation_bar")
                        || value.contains("ends_group")
                        || value.contains("center_group")
                        || value.endsWith(":id/back")
                        || value.endsWith(":id/home")
                        || value.endsWith(":id/recent_apps")
                        || value.endsWith(":id/recents")
                        || value.endsWith(":id/overview")
                        || value.endsWith(":id/sec_back")
                        || value.endsWith(":id/sec_home")
                        || value.endsWith(":id/sec_recent_apps")) {
                    return true;
                }
            }
            current = current.getParent();
        }
        return false;
    }
    private static boolean isViewPagerNode(AccessibilityNodeInfo node) {
        if (node == null) return false;
        CharSequence className = node.getClassName();
        if (className == null) return false;
        String value = className.toString();
        return value.endsWith("ViewPager") || value.contains("ViewPager");
    }
    /**
     * Reports only whether a split checkable control exists, and recycles the found node because
     * it is never handed out.
     */
    private boolean hasSplitCheckableControl(AccessibilityNodeInfo root) {
        AccessibilityNodeInfo found = findSplitCheckableControl(root);
        if (found == null) return false;
        found.recycle();
        return true;
    }
    private boolean hasClassNameContaining(AccessibilityNodeInfo node, String keyword) {
        CharSequence className = node.getClassName();
        return !TextUtils.isEmpty(className) && className.toString().contains(keyword);
    }
    /**
     * Acts only on API 30 and above. The early returns make repeated calls with the same value
     * no-ops, so the service is told only when the state really changes.
     */
    private void setDoubleTapHandled(boolean handled) {
        if (Build.VERSION.SDK_INT < 30) return;
        boolean newState;
        if (handled) {
            if (this.readingControlActive) return;
            newState = true;
        } else {
            if (!this.readingControlActive) return;
            newState = false;
        }
        this.service.setServiceHandlesDoubleTap(newState);
        this.readingControlActive = newState;
    }
    /**
     * Set to the node that was scrolled when a successful scroll stands in for a focus move
     * (moveToListItemOrScroll and reading-control case 12).
     */
    public AccessibilityNodeInfo focusedNode;
    /**
     * Direction of the current move, read by isFocusCandidate and set by moveWithReadingControl.
     */
    public boolean forward;
    /**
     * True only while moveWithReadingControl runs; its finally block resets this even if focusing
     * throws.
     */
    public boolean movingFocus;
    /**
     * Node that held focus when the search started. isFocusCandidate rejects it, and case 13
     * compares positions against it, so it must be non-null when controlIndex is 13.
     */
    public AccessibilityNodeInfo currentFocus;
    /**
     * Snapshot of a node's screen bounds taken at construction; later changes to the Rect or to
     * the node on screen are not reflected.
     */
    public static class NodeBounds {
        final int left;
        final int top;
        final int right;
        final int bottom;
        final AccessibilityNodeInfo node;
        public NodeBounds(AccessibilityNodeInfo node, Rect bounds) {
            this.node = node;
            this.left = bounds.left;
            this.top = bounds.top;
            this.right = bounds.right;
            this.bottom = bounds.bottom;
        }
    }
    /**
     * Static counters shared by all instances; resetState sets both back to zero.
     */
    private static long focusTotalMillis;
    private static int callCount;
    private static boolean containsAction(AccessibilityNodeInfo.AccessibilityAction action, AccessibilityNodeInfo node) {
        return node.getActionList().contains(action);
    }
    /**
     * Seek bars are never reported as scrollable backward here, even when they expose
     * ACTION_SCROLL_BACKWARD.
     */
    private boolean canScrollBackward(AccessibilityNodeInfo node) {
        if (this.service.isSeekBar(node)) return false;
        return node.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
    }
    /**
     * When reverse is true the node is entered with toChildNext; otherwise it is entered with
     * toChildPrevious.
     */
    private void enterListBoundaryNode(boolean reverse, AccessibilityNodeInfo item) {
        if (reverse) {
            toChildNext(item);
            return;
        }
        toChildPrevious(item);
    }
    /**
     * A node counts as web content if it is a WebView itself or lies inside one.
     */
    private boolean isWebReadingNode(AccessibilityNodeInfo node) {
        return this.service.isInWebView(node) || this.service.isWebView(node);
    }
    /**
     * Rejections run first, in order: the current focus, off-screen pager pages, and non-clickable
     * scroll containers whose parent is a ViewPager. After that, an invisible node is kept only in
     * quick view, inside a scroll or web view, or in super mode.
     */
    private boolean isFocusCandidate(AccessibilityNodeInfo item) {
        if (item.equals(this.currentFocus)) {
            return false;
        }
        if (isOffscreenViewPagerPage(item)) {
            return false;
        }
        if (!item.isClickable() && item.getChildCount() > 0
                && isScrollablePageContainer(item) && isViewPagerNode(NodeUtils.getParent(item))) {
            return false;
        }
        if (!this.service.isQuickView() && !item.isVisibleToUser()
                && !this.service.isInScrollView(item) && !this.service.isInWebView(item)
                && !this.service.isSupperMode()) {
            return false;
        }
        // Filter the candidate by the active reading-control mode.
        if (!this.service.isCharModeGesture() && isWebReadingActive()) {
            // Every listed index returns directly, so for 1–18 the generic checks at the end never
            // run. Example: controlIndex 2 accepts any class name containing "Button", including
            // ImageButton, and index 4 accepts ImageButton too.
            switch (this.controlIndex) {
                case 1:
                    return hasClassNameContaining(item, "TextView");
                case 2:
                    return hasClassNameContaining(item, "Button");
                case 3:
                    return this.service.isEditView(item);
                case 4:
                    return hasClassNameContaining(item, "Image");
                case 5:
                    return item.isCheckable();
                case 6:
                    return this.service.isSeekBar(item);
                case 7:
                    return acceptClassName(item);
                case 8:
                    // Side effect: the service is set to speak list items even when the parent is
                    // then rejected.
                    this.service.setSpeakListViewItem(true);
                    return acceptClassName(NodeUtils.getParent(item));
                case 9:
                    return item.isFocusable();
                case 10:
                    return this.service.isClickable(item);
                case 11:
                    // This case attempts the focus itself, so a true result means focus has
                    // already moved.
                    return this.service.accessibilityFocus(item);
                case 12:
                    // Scroll mode: a candidate qualifies only when it actually scrolls in the
                    // current direction, and it is then recorded in focusedNode.
                    if (this.forward) {
                        if (!this.service.scrollForward(item, this)) return false;
                        this.focusedNode = item;
                        return true;
                    }
                    if (!this.service.scrollBackward(item, this)) return false;
                    this.focusedNode = item;
                    return true;
                case 13:
                    // Moving forward keeps only candidates whose top is at or below the focus
                    // bottom and that are not wholly to its left. Moving back keeps the mirror
                    // case above the focus. Example: with the focus bottom at 400, a candidate
                    // with top 380 is rejected going forward.
                    Rect focusedBounds = new Rect();
                    Rect candidateBounds = new Rect();
                    this.currentFocus.getBoundsInScreen(focusedBounds);
                    item.getBoundsInScreen(candidateBounds);
                    if (this.forward) {
                        if (candidateBounds.top < focusedBounds.bottom || candidateBounds.right <= focusedBounds.left) {
                            return false;
                        }
                    } else {
                        if (candidateBounds.bottom > focusedBounds.top || candidateBounds.left >= focusedBounds.right) {
                            return false;
                        }
                    }
                    // Besides position, the candidate must have text in its subtree, pass
                    // shouldFocusNode, and be the same node checkParent returns for it.
                    return this.service.hasChildNodeInfoText(item) && shouldFocusNode(item)
                            && item.equals(this.service.checkParent(item));
                // Indices 14–18 share the text-and-parent test without any position constraint.
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                    return this.service.hasChildNodeInfoText(item) && shouldFocusNode(item)
                            && item.equals(this.service.checkParent(item));
            }
        }
        // Nodes that NodeFocusRules prefers skip the shouldFocusNode and checkParent tests.
        if (NodeFocusRules.isPreferred(item)) {
            return true;
        }
        this.service.print("checkParent checkNode", item);
        if (shouldFocusNode(item) && item.equals(this.service.checkParent(item))) {
            return true;
        }
        return false;
    }
    /**
     * Acts only on system UI nodes recognised as navigation bar buttons, and returns false in
     * every case where it does not move focus.
     */
    private boolean moveSystemNavBarVisually(AccessibilityNodeInfo targetNode, boolean forward) {
        if (targetNode == null) return false;
        if (!this.service.checkPackageName(targetNode, "com.android.systemui") || !isSystemNavBarNode(targetNode)) return false;
        AccessibilityNodeInfo rootNode = null;
        // Prefers the window root. getWindow may throw, and a failure just falls back to walking
        // up the parents.
        try {
            AccessibilityWindowInfo window = targetNode.getWindow();
            if (window != null) {
                rootNode = window.getRoot();
            }
        } catch (RuntimeException ignored) {
        }
        // Fallback climbs at most 12 parents. If no parentless node is reached within that depth,
        // rootNode stays null and the method gives up.
        if (rootNode == null) {
            AccessibilityNodeInfo walker = targetNode;
            for (int depth = 0; walker != null && depth < 12; depth++) {
                AccessibilityNodeInfo parent = walker.getParent();
                if (parent == null) {
                    rootNode = walker;
                    break;
                }
                walker = parent;
            }
        }
        if (rootNode == null) return false;
        ArrayList<AccessibilityNodeInfo> navButtons = new ArrayList<>();
        HashMap<Integer, Boolean> visited = new HashMap<>();
        // Fills navButtons from the root. Fewer than two buttons means there is nowhere to move.
        collectSystemNavBarButtons(rootNode, navButtons, visited, new int[1]);
        if (navButtons.size() < 2) return false;
        Rect rootBounds = NodeGeometry.getBounds(rootNode);
        // When the root is taller than it is wide and has positive width, buttons sort by top and
        // then left (for example a 126x1080 side bar). Otherwise they sort by left and then top.
        final boolean horizontalOrder = rootBounds.height() > rootBounds.width() && rootBounds.width() > 0;
        Collections.sort(navButtons, (left, right) -> {
            Rect leftBounds = new Rect();
            Rect rightBounds = new Rect();
            left.getBoundsInScreen(leftBounds);
            right.getBoundsInScreen(rightBounds);
            int axis = horizontalOrder ? Integer.compare(leftBounds.top, rightBounds.top)
                    : Integer.compare(leftBounds.left, rightBounds.left);
            if (axis != 0) return axis;
            return horizontalOrder ? Integer.compare(leftBounds.left, rightBounds.left)
                    : Integer.compare(leftBounds.top, rightBounds.top);
        });
        // Finds the target by equals. If it is not among the collected buttons, or the neighbour
        // would fall off either end, there is no wrap-around and false is returned.
        int currentIndex = -1;
        for (int i = 0; i < navButtons.size(); i++) {
            if (navButtons.get(i).equals(targetNode)) {
                currentIndex = i;
                break;
            }
        }
        if (currentIndex < 0) return false;
        int nextIndex = forward ? currentIndex + 1 : currentIndex - 1;
        if (nextIndex < 0 || nextIndex >= navButtons.size()) return false;
        return focusNode(navButtons.get(nextIndex), !forward);
    }
    /**
     * Tries, in order, a package-specific previous-reel button, then focusing the item of an
     * enclosing list, then scrolling successive list containers outward. The first success wins.
     */
    private boolean moveToListItemOrScroll(AccessibilityNodeInfo item) {
        if (this.service.isUseMoveListViewItem()) {
            if (this.service.checkPackageName(item, "com.google.android.youtube")) {
                AccessibilityNodeInfo root = this.service.getRootInActiveWindow();
                if (root != null) {
                    List forwardNodes = root.findAccessibilityNodeInfosByViewId("com.google.android.youtube:id/reel_prev_reel_button");
                    if (!forwardNodes.isEmpty() && this.service.toClick1((AccessibilityNodeInfo) forwardNodes.get(0))) {
                        return true;
                    }
                }
            }
            AccessibilityNodeInfo listView = this.service.getListView(item);
            if (listView != null && NodeUtils.isListView(listView)) {
                AccessibilityNodeInfo listItem = this.service.getListViewItem(item);
                this.service.setSpeakListViewItem(true);
                return focusListItemFromStart(listItem);
            }
        }
        // The scrolling fallback is gated by the use_scroll_list_gesture preference, which
        // defaults to on.
        if (!AccessibilityPrefs.getBoolean(this.service, R.string.use_scroll_list_gesture, true)) {
            return false;
        }
        AccessibilityNodeInfo candidate = item;
        // Each candidate that fails to scroll is replaced by the list view found from its parent.
        // Because the limit is checked after the scroll, ten attempts (attempts 0 to 9) run before
        // giving up, and a null list ends the loop earlier.
        for (int attempts = 0; candidate != null; attempts++) {
            if (this.service.isDebug()) {
                this.service.print("right 2", candidate);
            }
            if (this.service.scrollForward(candidate, this)) {
                this.focusedNode = candidate;
                return true;
            }
            if (attempts > 8) {
                return false;
            }
            candidate = this.service.getListView(NodeUtils.getParent(candidate));
        }
        return false;
    }
    /**
     * Forward moves go through focusNodeWithTiming and backward moves through focusNodeTimed. On
     * failure it beeps and then either restarts from the window root when loop move is on, or
     * re-focuses the current focus view. It returns true in both branches.
     */
    private boolean moveWithReadingControl(AccessibilityNodeInfo item, boolean forward, boolean movingFocus) {
        this.forward = forward;
        this.movingFocus = movingFocus;
        try {
            boolean focused = forward ? focusNodeWithTiming(item) : focusNodeTimed(item);
            if (focused) {
                return true;
            }
            this.service.beep();
            if (this.service.isUseLoopMove()) {
                AccessibilityNodeInfo root = this.service.getRootInActiveWindow();
                if (forward) {
                    toChildNext(root);
                } else {
                    toChildPrevious(root);
                }
            } else {
                AccessibilityNodeInfo focusView = this.service.getFocusView();
                this.service.reAccessibilityFocus(focusView);
            }
            return true;
        } finally {
            this.movingFocus = false;
        }
    }
    public static void resetState() {
        callCount = 0;
        focusTotalMillis = 0L;
    }
    /**
     * Checks run in priority order: end an active or ringing call, then click the dialog button
     * after a window change, then click a button matched by the configured pattern. Each step is
     * gated by its own preference, which defaults to on.
     */
    private boolean handleDialogOrButtonAction(AccessibilityNodeInfo info) {
        if ((this.service.isInCalling() || this.service.isRinging()
                || this.service.getWxNode() != null || this.service.getWtNode() != null)
                && AccessibilityPrefs.getBoolean(this.service, R.string.use_answer_phone_calls_incall_gesture, true)
                && this.service.endCall()) {
            return true;
        }
        if (this.service.isWindowStateChanged() && AccessibilityPrefs.getBoolean(this.service, R.string.use_click_dialog_gesture, true)) {
            AccessibilityNodeInfo button = this.service.getButton2();
            if (button != null) {
                this.service.toClick5(button);
                return true;
            }
        }
        if (!AccessibilityPrefs.getBoolean(this.service, R.string.use_click_button_gesture, true)) {
            return false;
        }
        // Falls back to the default pattern from resources when the configured one is empty or
        // hasYouTubeKey is false.
        String leftButton = this.service.getLeftButton();
        if (!hasYouTubeKey() || leftButton.isEmpty()) {
            leftButton = this.service.getResources().getString(R.string.left_button_default_value);
        }
        // Outside mode 3, one alternative in the pattern is widened with a wildcard variant, so
        // more labels can match.
        if (this.service.getMode() != 3) {
            leftButton = leftButton.replace("取消&免提", "取消&免提|取消&*扬声器*");
        }
        if (this.service.isDebug()) {
            this.service.print("buttons", leftButton);
        }
        // When the pattern contains a particular marker and the package matches or getWxNode finds
        // a node, that node gets accessibility focus before the text search.
        if (leftButton.contains("接听") && (this.service.checkPackageName(info, "com.tencent.mm")
                || this.service.getWxNode() != null)) {
            AccessibilityNodeInfo wxNode = this.service.getWxNode();
            if (wxNode != null) {
                this.service.setAccessibilityFocus(wxNode);
            }
        }
        // Clicks the checkParent result of the first text match rather than the matched text node
        // itself.
        AccessibilityNodeInfo textButton = this.service.findAccessibilityNodeInfoByText(leftButton, 0);
        if (textButton != null) {
            this.service.toClick5(this.service.checkParent(textButton));
            return true;
        }
        // Last resort for the same package: clicks the call-invitation node, found by getWxNode or
        // by a text pattern. It then re-runs processing of info after two seconds via
        // FocusRetryTask.
        if (leftButton.contains("挂断") && (this.service.checkPackageName(info, "com.tencent.mm")
                || this.service.getWxNode() != null)) {
            AccessibilityNodeInfo wxNode = this.service.getWxNode();
            if (wxNode == null) {
                wxNode = this.service.findAccessibilityNodeInfo("*邀请你进行语音通话*|*邀请你进行视频通话*|*邀请你语音通话*|*邀请你视频通话*|*邀请你加入多人通话*");
            }
            if (wxNode != null) {
                this.service.toClick5(this.service.checkParent(wxNode));
                this.service.getHandler().postDelayed(new FocusRetryTask(info), 2000L);
                return true;
            }
        }
        return false;
    }
    /**
     * Waits for focus to land. If the expected node received it, the node is refocused through
     * focusNodeWithTiming after 500 ms; otherwise the focus sound plays for whichever node did get
     * focus.
     */
    public class FocusNodeListener implements OnAccessibilityFocusedListener {
        final AccessibilityNodeInfo node;
        public FocusNodeListener(AccessibilityNodeInfo node) {
            this.node = node;
        }

        public void onAccessibilityFocused(AccessibilityEvent event) {
            if (this.node.equals(event.getSource())) {
                service.getHandler().postDelayed(new DelayedFocusRecheck(), 500L);
            } else {
                service.focusSound(event.getSource());
            }
        }

        public class DelayedFocusRecheck implements Runnable {
            public void run() {
                focusNodeWithTiming(FocusNodeListener.this.node);
            }
        }
    }
    public class FocusRetryTask implements Runnable {
        final AccessibilityNodeInfo node;
        public FocusRetryTask(AccessibilityNodeInfo node) {
            this.node = node;
        }

        public void run() {
            processNode(AmFocusNavigationEngine.this, this.node);
        }
    }
    /**
     * Puts each OCR result at the front of AmTranslateDialog.recentTexts, so the newest text comes
     * first, and speaks it. Errors are spoken as given.
     */
    public class OcrResultSpeaker implements OcrResult.OCRListener {
        public void onError(String errorMsg) {
            service.speak(errorMsg);
        }

        public void onDone(OcrResult result) {
            AmTranslateDialog.recentTexts.add(0, result.getString());
            service.speak(result.getString());
        }
    }
    /**
     * Unlike FocusNodeListener, this listener calls focusNodeTimed on the event source at once
     * when the expected node receives focus.
     */
    public class AccessibilityFocusListener implements OnAccessibilityFocusedListener {
        final AccessibilityNodeInfo node;
        public AccessibilityFocusListener(AccessibilityNodeInfo node) {
            this.node = node;
        }

        public void onAccessibilityFocused(AccessibilityEvent event) {
            if (this.node.equals(event.getSource())) {
                focusNodeTimed(event.getSource());
            } else {
                service.focusSound(event.getSource());
            }
        }
    }
}
