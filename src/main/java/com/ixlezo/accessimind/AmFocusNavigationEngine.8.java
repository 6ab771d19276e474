/*
 * Decides how focus moves over the accessibility node tree and what a gesture does on the focused
 * node, leaving speech, beeps, cursor moves and mode queries to the owning service. Gesture
 * handlers branch first on the service's selection, edit and char modes, then on the kind of node,
 * and they always consume the gesture. shouldFocusNode is the filter that says whether a node may
 * take focus, using isNodeOnScreen and the web-move state in enabledControlIndex. The move-type
 * dialog hands the chosen index to applyWebMoveType or applyNativeMoveType. controlIndex,
 * extActions and extActionIndex form shared state for cycling through the focused node's extra
 * actions.
 */
package com.ixlezo.accessimind;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;

import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimind.dialog.AmTranslateDialog;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.node.TextEditMenu;
import com.ixlezo.accessimindsdk.host.ReaderSelectionHooks;
import com.ixlezo.accessimindsdk.runtime.LuaDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import unnamed.AccessibilityNodeFinder2;
import unnamed.IgnoredNodes;
import unnamed.MatchPredicate;
import unnamed.PreferenceNodes;
import unnamed.TransResultListener;

/**
 * Navigation state lives in public mutable fields that the handlers and inner listeners below read
 * and write on the same instance.
 */
public class AmFocusNavigationEngine implements OnScrolledListener {
    /**
     * Owning service used for speech, beeps, mode flags, screen size and node helpers; every
     * handler dereferences it, so it must be set before any call.
     */
    public AccessiMindAccessibilityService service;

    /**
     * Reference node for the web branch of isNodeOnScreen; when null, that reference check is
     * skipped.
     */
    public AccessibilityNodeInfo currentFocus;

    // Last node passed to updateFocusedNode
    public AccessibilityNodeInfo pendingNode;

    /**
     * Cleared when the move-type dialog opens or when no extra actions exist; set again when
     * onFocusChanged enters action cycling.
     */
    public boolean active;

    /**
     * Selected move type; a value equal to viewTypeTitles.length marks the extra-actions slot
     * rather than a move type.
     */
    public int controlIndex = 0;
    /**
     * Zero makes isNodeOnScreen accept every web node while the new web move is off, and lets
     * shouldFocusNode reject textless, non-focusable web nodes while it is on.
     */
    public int enabledControlIndex;
    /**
     * Raised only around the generic moveToNext fallback in navigateForward and lowered right
     * after it.
     */
    public boolean webMoveDisabled;

    // Extra actions of the focused node and the current index
    public ArrayList<AccessiMindAccessibilityService.MenuItemAction> extActions = new ArrayList<>();
    /**
     * -1 means no action list is prepared; otherwise it points into extActions, starting at the
     * last entry.
     */
    public int extActionIndex;

    /**
     * Copies a node's four edges out of a Rect at construction; the ints do not follow later
     * changes to that Rect.
     */
    public static class NodeBounds {
        final AccessibilityNodeInfo node;

        final int top;
        final int left;
        final int bottom;
        final int right;

        public NodeBounds(AccessibilityNodeInfo nodeInfo, Rect rect) {
            node = nodeInfo;
            top = rect.top;
            left = rect.left;
            bottom = rect.bottom;
            right = rect.right;
        }
    }

    /**
     * Always returns true. Selection and edit modes step to the next word; char mode tries the
     * next word, then the next text node; a focused editable field with text, the input window
     * shown and use_text_stat on speaks length and caret; anything else goes back.
     */
    public boolean readCurrentTextOrWord(AccessibilityNodeInfo accessibilityNodeInfo) {
        String nodeInfoText;
        if (this.service.isSelectionMode() || this.service.isEditMode()) {
            if (!this.service.toNextWord()) {
                this.service.beep();
            }
            return true;
        } else if (this.service.isCharMode()) {
            if (!(this.service.toNextWord() || toNextTextNode(accessibilityNodeInfo))) {
                this.service.beep();
            }
            return true;
        } else if (accessibilityNodeInfo != null
                && accessibilityNodeInfo.isEditable()
                && accessibilityNodeInfo.isFocused() && this.service.hasNodeInfoText(
                        accessibilityNodeInfo) && this.service.isShowInputWindow()
                && AccessibilityPrefs.getBoolean(this.service, R.string.use_text_stat, false)
                && !TextUtils.isEmpty(nodeInfoText = this.service.getNodeInfoText(
                        accessibilityNodeInfo))) {
            // Negative bounds mean the node reports no selection, which is answered with a beep.
            int start = accessibilityNodeInfo.getTextSelectionStart();
            int end = accessibilityNodeInfo.getTextSelectionEnd();
            if (start < 0 || end < 0) {
                this.service.beep();
            } else if (start == end) {
                // Caret without a selection: the format gets total length and caret, so "hello"
                // with the caret at 3 gives (5, 3); the appended substring is empty because start
                // equals end.
                this.service.speak(this.service.getString(
                        R.string.current_text, new Object[]{
                                Integer.valueOf(nodeInfoText.length()),
                                Integer.valueOf(accessibilityNodeInfo.getTextSelectionEnd())
                        }) + " " + nodeInfoText.substring(start, end));
            } else {
                // A range is spoken 1-based at the start and as-is at the end: "hello" with start
                // 1 and end 4 gives (5, 2, 4) followed by "ell".
                this.service.speak(this.service.getString(
                        R.string.current_selected_text, new Object[]{
                                Integer.valueOf(nodeInfoText.length()),
                                Integer.valueOf(start + 1), Integer.valueOf(end)
                        }) + " " + nodeInfoText.substring(start, end));
            }
            return true;
        } else {
            this.service.toBack();
            return true;
        }
    }

    /**
     * Always returns true, and the order of checks decides the outcome. A null node beeps;
     * selection mode moves a character; char mode falls through only when the next character
     * fails; edit mode stops; useNode mode dives to the first child; a focused editable field with
     * use_move_text_gesture moves the caret; other non-char nodes adjust seek controls or take a
     * gesture-driven step; char mode ends in web-style traversal.
     */
    public boolean navigateForward(AccessibilityNodeInfo node) {
        if (this.service.isDebug()) {
            this.service.print("right", node);
        }
        if (node == null) {
            this.service.beep();
            return true;
        } else if (this.service.isSelectionMode()) {
            if (!this.service.toNextChar()) {
                this.service.beep();
            }
            return true;
        } else if (this.service.isCharMode()
                && this.service.toNextChar()) {
            return true;
        } else {
            if (this.service.isEditMode()) {
                // Edit mode swallows the gesture; the beep marks that char mode already failed to
                // advance.
                if (this.service.isCharMode()) {
                    this.service.beep();
                }
                return true;
            } else if (AccessiMindAccessibilityService.useNode) {
                int childCount = node.getChildCount();
                // A leaf has no first child, so focus is reasserted on the same node and a beep
                // signals the end.
                if (childCount == 0) {
                    this.service.reAccessibilityFocus(node);
                    this.service.beep();
                    return true;
                }
                this.service.accessibilityFocus(
                        com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getChild(node, 0), true);
                return true;
            } else if (!this.service.isCharMode()
                    && this.service.isEditable(node)
                    && com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getParent(node) != null
                    && node.isFocused()
                    && AccessibilityPrefs.getBoolean(
                            this.service, R.string.use_move_text_gesture, false)) {
                if (!this.service.toNextChar()) {
                    this.service.beep();
                    this.service.speak((int) R.string.command_end);
                }
                return true;
            } else if (!this.service.isCharMode()) {
                boolean seekControl;
                // Seek-like widgets are adjusted through scroll actions instead of moving focus,
                // when use_scroll_seek_gesture is on, which is its default.
                switch (com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getClassName(node)) {
                    case "android.widget.SeekBar":
                    case "android.widget.AbsSeekBar":
                    case "android.widget.RatingBar":
                        seekControl = true;
                        break;
                    default:
                        seekControl = false;
                        break;
                }
                if (seekControl && AccessibilityPrefs.getBoolean(
                        this.service, R.string.use_scroll_seek_gesture, true)) {
                    // Ids 2 and 3 add a backward scroll and ids other than 1 to 4 add a forward
                    // scroll before the final forward scroll below; ids 1 and 4 get only that
                    // final one.
                    int gestureId = this.service.getGestureId();
                    if (gestureId != 1) {
                        if (gestureId == 2 || gestureId == 3) {
                            node.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                        } else if (gestureId != 4) {
                            node.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                        }
                    }
                    node.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                    return true;
                }
                // The second gesture id chooses the step: 1 moves to a list item or scrolls, 2
                // steps the reel backward, 3 steps backward, any other value steps forward.
                int i = this.service.getGestureId2();
                if (i == 1) {
                    moveToListItemOrScroll(node);
                } else if (i == 2) {
                    stepBackwardReel(node);
                } else if (i != 3) {
                    stepForward(node);
                } else {
                    stepBackward(node);
                }
                // When clickAnswerOrRightButton returns false the launcher scrolls by the same id:
                // 1 and 4 forward, 2 and 3 backward, any other id forward unless
                // use_reverse_scroll_home_page is turned off.
                if (!clickAnswerOrRightButton(node)) {
                    if (i == 1) {
                        scrollLauncherForward(node);
                    } else if (i == 2 || i == 3) {
                        scrollLauncherBackward(node);
                    } else if (i != 4) {
                        if (!AccessibilityPrefs.getBoolean(
                                this.service, R.string.use_reverse_scroll_home_page, true)) {
                            scrollLauncherBackward(node);
                        } else {
                            scrollLauncherForward(node);
                        }
                    } else {
                        scrollLauncherForward(node);
                    }
                }
                return true;
            } else {
                // Reached only in char mode after the next character failed: try a child, then the
                // next heading, then the generic move with webMoveDisabled raised; if all fail,
                // beep and restart from the window root.
                if (toChildNext(node)) {
                    return true;
                } else if (moveWebControlNext(node, "HEADING")) {
                    return true;
                } else {
                    this.webMoveDisabled = true;
                    if (!moveToNext(node, false)) {
                        this.service.beep();
                        toChildNext(this.service.getRootInActiveWindow());
                    }
                    this.webMoveDisabled = false;
                    return true;
                }
            }
        }
    }

    /**
     * Always returns true. Selection mode copies the whole text, char mode turns a page, a node
     * that is not a focused editable turns on auto-next, and a focused editable opens the text
     * edit menu.
     */
    public boolean copyOrTurnPage(AccessibilityNodeInfo node) {
        if (this.service.isSelectionMode()) {
            this.service.copy(node.getText());
            this.service.speak((int) R.string.msg_all_copyed);
        } else if (this.service.isCharMode()) {
            // end becomes the text length only when the selection starts at 0 and the text is
            // non-null; otherwise it stays 0. Start 0 on "abc" gives 3, so the next page and
            // command_end; start 2 gives 0, so the previous page and command_start.
            int start = this.service.getSelectionStart();
            int end = 0;
            if (start == 0) {
                String nodeInfoText = this.service.getNodeInfoText(node);
                if (nodeInfoText != null) {
                    end = nodeInfoText.length();
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("ACTION_ARGUMENT_SELECTION_START_INT", end);
            bundle.putInt("ACTION_ARGUMENT_SELECTION_END_INT", end);
            bundle.putBoolean("ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN", false);
            if (end == 0) {
                this.service.toPreviousPage();
                this.service.speak(R.string.command_start);
            } else {
                this.service.toNextPage();
                this.service.speak(R.string.command_end);
            }
        } else if (node == null || !node.isEditable() || !node.isFocused()) {
            this.service.setAutoNext(true);
            this.service.speak((int) R.string.auto_next);
        } else {
            new TextEditMenu(this.service, node).show();
        }
        return true;
    }

    private static int callCount;

    /**
     * Speaks the recognized text on success and the error message on failure.
     */
    public class OcrCallback implements OcrResult.OCRListener {
        @Override
        public void onDone(OcrResult data) {
            AmFocusNavigationEngine.this.service.speak(data.getString());
        }

        @Override
        public void onError(String msg) {
            AmFocusNavigationEngine.this.service.speak(msg);
        }
    }

    public class TranslateResultListener implements TransResultListener {
        @Override
        public void onTransResult(String data) {
            // The newest translation goes to index 0 of the shared result list before it is
            // spoken.
            AmTranslateDialog.translationResults.add(0, data);
            AmFocusNavigationEngine.this.service.speak(data);
        }
    }

    /**
     * Dismisses the dialog, applies the chosen web move type at once, and posts a second
     * application of the same index through the service handler 500 ms later.
     */
    public class WebMoveItemClickListener implements AdapterView.OnItemClickListener {
        final LuaDialog dialog;

        public WebMoveItemClickListener(LuaDialog luaDialog) {
            this.dialog = luaDialog;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
            this.dialog.dismiss();
            AmFocusNavigationEngine.this.service.getHandler().postDelayed(new DelayedWebMove(index), 500);
            AmFocusNavigationEngine.applyWebMoveType(AmFocusNavigationEngine.this, index);
        }

        /**
         * Carries the clicked index into the delayed call, so the later run applies the same move
         * type.
         */
        public class DelayedWebMove implements Runnable {
            final int index;

            public DelayedWebMove(int index) {
                this.index = index;
            }

            @Override
            public void run() {
                AmFocusNavigationEngine.applyWebMoveType(AmFocusNavigationEngine.this, this.index);
            }
        }
    }

    /**
     * Same flow as the web listener, but applies a native move type immediately and again after
     * 500 ms.
     */
    public class NativeMoveItemClickListener implements AdapterView.OnItemClickListener {
        final LuaDialog dialog;

        public NativeMoveItemClickListener(LuaDialog luaDialog) {
            this.dialog = luaDialog;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
            this.dialog.dismiss();
            AmFocusNavigationEngine.this.service.getHandler().postDelayed(new DelayedNativeMove(index), 500);
            AmFocusNavigationEngine.applyNativeMoveType(AmFocusNavigationEngine.this, index);
        }

        /**
         * Holds the clicked index for the delayed native application.
         */
        public class DelayedNativeMove implements Runnable {
            final int index;

            public DelayedNativeMove(int index) {
                this.index = index;
            }

            @Override
            public void run() {
                AmFocusNavigationEngine.applyNativeMoveType(AmFocusNavigationEngine.this, this.index);
            }
        }
    }

    /**
     * Labels are refreshed before the title arrays are read, and active is cleared while the user
     * chooses. Each title list is paired with its own listener, so a clicked index always maps
     * into the list that was shown.
     */
    public void showMoveTypeDialog(AccessibilityNodeInfo node) {
        refreshReadingControlLabels();
        active = false;
        LuaDialog luaDialog;
        AdapterView.OnItemClickListener listener;
        if (isWebReadingContext(node)) {
            luaDialog = this.service.createDialog(this.service.getString(R.string.select_move_type_), this.webTypeTitles);
            listener = new WebMoveItemClickListener(luaDialog);
        } else {
            luaDialog = this.service.createDialog(this.service.getString(R.string.select_move_type_), this.viewTypeTitles);
            listener = new NativeMoveItemClickListener(luaDialog);
        }
        luaDialog.setOnItemClickListener(listener);
        luaDialog.show();
    }

    /**
     * Returns true for null. A web node passes when auto mode is on, when the old web move is used
     * with enabledControlIndex 0, or when currentFocus has positive height; if that focus lies
     * above or below the screen, the node's parent-relative bounds must reach back onto it.
     * Otherwise the node needs a parent-relative height of at least 5 (unless its bottom is 0), a
     * screen bottom of at least 5, a top no lower than the height, and horizontal overlap.
     */
    public boolean isNodeOnScreen(AccessibilityNodeInfo node) {
        boolean horizontalVisible;
        if (node == null) {
            return true;
        }
        if (this.service.isInWebView(node)) {
            if (this.service.isAutoEnabled()) {
                return true;
            }
            if (!this.service.isUseNewWebMove() && this.enabledControlIndex == 0) {
                return true;
            }
            if (this.currentFocus != null) {
                Rect focusBounds = new Rect();
                this.currentFocus.getBoundsInScreen(focusBounds);
                Rect parentBounds = new Rect();
                node.getBoundsInParent(parentBounds);
                if (focusBounds.bottom > focusBounds.top) {
                    return true;
                }
                if (focusBounds.bottom < 0) {
                    return parentBounds.bottom > 0;
                }
                if (focusBounds.top > this.service.getHeight()) {
                    return parentBounds.top < this.service.getHeight();
                }
            }
        }
        Rect rect = new Rect();
        node.getBoundsInParent(rect);
        if (rect.bottom != 0 && rect.bottom - rect.top < 5) {
            return false;
        }
        node.getBoundsInScreen(rect);
        int width = this.service.getWidth();
        // A width of 0 or less counts as unknown and passes; with width 1080, a rect whose left is
        // 1100 fails and the node is rejected.
        if (width <= 0 || (rect.right >= 5 && rect.left <= width)) {
            horizontalVisible = true;
        } else {
            horizontalVisible = false;
        }
        if (rect.bottom < 5 || rect.top > this.service.getHeight() || !horizontalVisible) {
            return false;
        }
        return true;
    }

    /**
     * A prepared list (index not -1) is discarded and action mode left first. Then, if the
     * extra-actions slot is selected, the node's actions load with the index on the last one; an
     * empty list drops back to control 0 and clears active.
     */
    public void prepareExtActions(AccessibilityNodeInfo node) {
        if (this.extActionIndex != -1) {
            setActionMode(false);
            this.extActions = new ArrayList<>();
            this.extActionIndex = -1;
        }
        if (this.controlIndex == this.viewTypeTitles.length) {
            this.extActions = this.service.getExtActions(node);
            if (!this.extActions.isEmpty()) {
                this.extActionIndex = this.extActions.size() - 1;
            } else {
                this.controlIndex = 0;
                this.active = false;
            }
        }
    }

    public boolean isWebReadingContext(AccessibilityNodeInfo node) {
        // The matched ancestor is recycled only when it is a different object from node, because
        // the caller still owns node.
        AccessibilityNodeInfo readingAncestor = findReadingAncestor(node, new MatchPredicate(1, this));
        if (readingAncestor == null) {
            return false;
        }
        if (readingAncestor != node) {
            readingAncestor.recycle();
        }
        return true;
    }

    /**
     * A null node returns true without touching pendingNode; a node equal to pendingNode returns
     * false. After recording it, a non-zero last set-focus time accepts at once; otherwise the
     * node needs a parent-relative height of at least 5 and must overlap the screen vertically.
     */
    public boolean updateFocusedNode(AccessibilityNodeInfo nodeInfo) {
        if (nodeInfo == null) {
            return true;
        }
        if (nodeInfo.equals(this.pendingNode)) {
            return false;
        }
        this.pendingNode = nodeInfo;
        if (this.service.getLastSetFocusViewTime() != 0) {
            return true;
        }
        Rect bounds = new Rect();
        nodeInfo.getBoundsInParent(bounds);
        if (bounds.bottom - bounds.top < 5) {
            return false;
        }
        nodeInfo.getBoundsInScreen(bounds);
        return bounds.bottom >= 5 && bounds.top <= this.service.getHeight();
    }

    /**
     * The action menu helper sees the node first; the selection hook gets extActions only when
     * reading control applies, else an empty list. If the hook takes the actions, the list is
     * cleared; otherwise the engine enters the extra-actions slot with the index on the last
     * action, which is -1 for an empty list.
     */
    public void onFocusChanged(AccessibilityNodeInfo nodeInfo) {
        ActionMenuHelper.onNodeFocused(this.service, nodeInfo, this);
        final boolean readingControl = updateAutomaticReadingControl(nodeInfo);
        final List actions = readingControl ? extActions : Collections.EMPTY_LIST;
        final boolean focusedActions = ReaderSelectionHooks.focusedActions(service, nodeInfo, actions);
        if (!readingControl) {
            return;
        }
        if (focusedActions) {
            extActions = new ArrayList<>();
            return;
        }
        controlIndex = viewTypeTitles.length;
        active = true;
        extActionIndex = extActions.size() - 1;
    }

    /**
     * The first rule that matches decides, so the order of checks matters. Nodes under an ignoring
     * ancestor, null nodes and nodes off screen are rejected before any class or text rules.
     */
    public boolean shouldFocusNode(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo ignoringNode = IgnoredNodes.findIgnoringNode(node);
        if (ignoringNode != null) {
            ignoringNode.recycle();
            return false;
        }
        if (this.service.isDebug()) {
            this.service.print("checkNode", node);
        }
        if (node == null || !isNodeOnScreen(node)) {
            return false;
        }
        // Title and summary views inside a preference row are rejected so focus lands on the row
        // itself; the row is recycled only if it is a different object.
        if ("android:id/title".equals(node.getViewIdResourceName())
                || "android:id/summary".equals(node.getViewIdResourceName())) {
            AccessibilityNodeInfo preferenceItem = PreferenceNodes.findPreferenceItem(node);
            if (preferenceItem != null) {
                if (preferenceItem != node) {
                    preferenceItem.recycle();
                }
                return false;
            }
        }
        if (PreferenceNodes.isPreferenceItem(node)) {
            return true;
        }
        if (AccessibilityNodeFinder2.isFocusTarget(node)) {
            return true;
        }
        boolean hasChildText = this.service.hasChildNodeInfoText(node);
        if (this.service.isDebug()) {
            this.service.print("checkNode hasText", Boolean.valueOf(hasChildText));
        }
        // In char mode a node with no child text and an empty getText4 result has nothing to read
        // and is skipped.
        if (!hasChildText && this.service.isCharMode() && TextUtils.isEmpty(this.service.getText4(node))) {
            return false;
        }
        // Focusable seek bars and editable fields are accepted before any container or visibility
        // rule can reject them.
        if ((this.service.isSeekBar(node) && node.isFocusable()) || this.service.isEditable(node)) {
            return true;
        }
        if (this.service.noneFocus(node)) {
            if (this.service.isDebug()) {
                this.service.print("checkNode noneFocus");
            }
            return false;
        }
        if (isOffscreenViewPagerPage(node)) {
            return false;
        }
        // A non-clickable scrollable page container directly inside a ViewPager is rejected, as is
        // any page that isOffscreenViewPagerPage reports.
        if (!node.isClickable() && node.getChildCount() > 0 && isScrollablePageContainer(node)
                && isViewPagerNode(com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getParent(node))) {
            return false;
        }
        // Web nodes are decided entirely here and never reach the native rules below. Without
        // text, leaves are kept and containers rejected, and non-focusable nodes are rejected
        // outright when the new web move is on with control 0 or web move inactive.
        if (this.service.isInWebView(node)) {
            if (!this.service.hasNodeInfoText(node)) {
                if (this.service.isUseNewWebMove()
                        && (this.enabledControlIndex == 0 || !isWebMoveActive())
                        && !node.isFocusable()) {
                    if (this.service.isDebug()) {
                        this.service.print("isInWebView", "isUseNewWebMove");
                    }
                    return false;
                }
                if (node.getChildCount() == 0) {
                    if (this.service.isDebug()) {
                        this.service.print("isInWebView", "getChildCount() == 0");
                    }
                    return true;
                }
                if (this.service.isDebug()) {
                    this.service.print("isInWebView", "return false");
                }
                return false;
            }
            // A non-focusable leaf repeating its focusable parent's raw text is rejected, and so
            // is a non-focusable single-child wrapper repeating its child's text, so the same text
            // is not focused twice.
            if (node.getChildCount() == 0 && !node.isFocusable()) {
                AccessibilityNodeInfo parent = com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getParent(node);
                if (parent != null && parent.isFocusable()
                        && this.service.getRawNodeInfoText3(parent).equals(this.service.getRawNodeInfoText3(node))) {
                    if (this.service.isDebug()) {
                        this.service.print("isInWebView", "equals");
                    }
                    return false;
                }
            }
            if (node.getChildCount() == 1 && !node.isFocusable()
                    && this.service.getRawNodeInfoText(node).equals(this.service.getRawNodeInfoText(
                    com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getChild(node, 0)))) {
                if (this.service.isDebug()) {
                    this.service.print("isInWebView", "getChildCount() == 1");
                }
                return false;
            }
            if (this.service.isDebug()) {
                this.service.print("isInWebView", "text getChildCount() == 0");
            }
            return true;
        }
        // An invisible node, outside quick view and supper mode, is rejected without child text,
        // and with child text it survives only inside a scroll view.
        if (!node.isVisibleToUser() && !this.service.isQuickView(node) && !this.service.isSupperMode()) {
            if (!hasChildText) {
                if (this.service.isDebug()) {
                    this.service.print("checkNode !isVisibleToUser !hasText");
                }
                return false;
            }
            if (!this.service.isInWebView(node) && !this.service.isInScrollView(node)) {
                if (this.service.isDebug()) {
                    this.service.print("checkNode !isVisibleToUser isInWebView");
                }
                return false;
            }
        }
        // Checkable nodes are accepted, except that a non-clickable standard radio or checkbox is
        // accepted only when its parent is not clickable, leaving focus to a clickable parent row.
        if (node.isCheckable()) {
            if (!node.isClickable()) {
                String viewId = node.getViewIdResourceName();
                if (viewId != null && (viewId.equals("android:id/radio")
                        || viewId.equals("android:id/checkbox"))) {
                    return !this.service.isClickable(
                            com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getParent(node));
                }
            }
            return true;
        }
        // Containers with more than 6 children that are not clickable, have clickable children,
        // fail checkBound2 and have no own text are rejected.
        if (node.getChildCount() > 6
                && !node.isClickable()
                && this.service.hasChildNodeInfoClick(node)
                && !this.service.checkBound2(node)
                && !this.service.hasNodeInfoText(node)) {
            if (this.service.isDebug()) {
                this.service.print("checkNode ChildCount() > 6");
            }
            return false;
        }
        // Past the filters above, any node with text in its children is accepted.
        if (hasChildText) {
            return true;
        }
        // A textless single-child wrapper is rejected when its child is a list, an actionable text
        // leaf, or the holder of a single editable grandchild, leaving focus to that child.
        if (node.getChildCount() == 1 && !hasChildText) {
            AccessibilityNodeInfo child = com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getChild(node, 0);
            if (child != null) {
                if (this.service.isListView2(child)) {
                    return false;
                }
                if (this.service.hasNodeInfoText(child)
                        && child.getChildCount() == 0
                        && (child.isClickable()
                        || child.isLongClickable()
                        || child.isCheckable()
                        || !this.service.getCustomActions(child).isEmpty())) {
                    return false;
                }
                this.service.print("checkNode 1", Integer.valueOf(child.getChildCount()));
                if (child.getChildCount() == 1
                        && this.service.isEditable(
                        com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getChild(child, 0))) {
                    return false;
                }
            }
        }
        // A textless two-child node whose first child is a list is rejected.
        if (node.getChildCount() == 2
                && !hasChildText
                && this.service.isListView2(
                com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getChild(node, 0))) {
            return false;
        }
        // A clickable node is accepted in supper mode, when it lacks aux child text and not all
        // children are clickable, or when checkBound3 fails; otherwise it is rejected.
        if (node.isClickable()) {
            if (this.service.isSupperMode()) {
                return true;
            }
            if ((!this.service.hasChildNodeInfoTextAux(node) && !allChildrenClickable(node))
                    || !this.service.checkBound3(node)) {
                return true;
            }
            if (this.service.isDebug()) {
                this.service.print("checkNode hasChildNodeInfoClick");
            }
            return false;
        }
        // A long-clickable node needs no aux child text, some non-clickable child and a false
        // checkOneNode to be accepted.
        if (node.isLongClickable()) {
            return !this.service.hasChildNodeInfoTextAux(node)
                    && !allChildrenClickable(node)
                    && !this.service.checkOneNode(node);
        }
        if (this.service.isSeekBar(node)) {
            return true;
        }
        // A focusable node is accepted when selected, when it is a leaf, or when its class name
        // contains the Button class.
        if (node.isFocusable()
                && (node.isSelected()
                || node.getChildCount() == 0
                || hasClassNameContaining(node, "android.widget.Button"))) {
            return true;
        }
        // Final chance through the parent: a list item with child text, or any item in supper
        // mode, unless it is a non-clickable scrollable page container inside a ViewPager; plus
        // one app package's single-child LinearLayout chain when the grandparent's class passes
        // acceptClassName.
        AccessibilityNodeInfo parent = com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getParent(node);
        if (parent != null) {
            if (this.service.isListView(parent)
                    && (!isViewPagerNode(parent)
                    || node.isClickable()
                    || node.getChildCount() <= 0
                    || !isScrollablePageContainer(node))
                    && (this.service.hasChildNodeInfoText(node) || this.service.isSupperMode())) {
                return true;
            }
            if (this.service.checkPackageName(node, "com.tencent.mm")
                    && node.getChildCount() == 1
                    && parent.getChildCount() == 1
                    && hasClassNameContaining(node, "android.widget.LinearLayout")
                    && acceptClassName(com.ixlezo.accessimindsdk.core.accessibility.NodeUtils.getParent(parent))) {
                return true;
            }
        }
        // Every node that no rule accepted is left unfocused.
        return false;
    }

}
