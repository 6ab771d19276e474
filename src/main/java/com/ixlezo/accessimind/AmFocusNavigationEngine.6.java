/*
 * Moves accessibility focus backwards for a screen-reader service: to the previous node, the
 * previous list item, the previous reading-control step, or the previous extra action of a node.
 * Each entry point first records whether a scroll anchor existed, then calls clearNodeReferences
 * and stores the start node in currentFocus before searching, so later steps can tell that a
 * scroll happened. The service object supplies focusing, speech, sounds and mode flags, and
 * controlIndex chooses between plain node moves and the other kinds of step. moveLeft is the
 * gesture dispatcher that picks which of these paths runs.
 */
package com.ixlezo.accessimind;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.NodeUtils;
import com.ixlezo.accessimindsdk.host.ReaderSelectionHooks;

import java.util.ArrayList;
import unnamed.AccessibilityNodeFinder2;
import unnamed.StringJoiner2;
import unnamed.WhatsAppVoiceNoteFinder;

/**
 * Keeps the navigation state between gestures in public fields, so these values carry over from
 * one call to the next and affect later moves.
 */
public class AmFocusNavigationEngine implements OnScrolledListener {
    /**
     * Set to currentFocus only after a backward scroll in focusListItemRecursive finds content;
     * the entry methods copy its presence into hadScrollAnchor before clearing.
     */
    public AccessibilityNodeInfo anchorNode;
    public AccessibilityNodeInfo currentFocus;
    /**
     * Passed unchanged to SelectorQuickOptionsHelper.handleSelectorSwipePrev together with
     * controlIndex.
     */
    public int enabledControlIndex;
    /**
     * Cursor into extActions; -1 stands for the default value rather than an action.
     */
    public int extActionIndex;
    public AccessibilityNodeInfo focusedNode;
    public int focusIndex;
    /**
     * Direction flag; focusNodeByViewType sets it to false before every backward search.
     */
    public boolean forward;
    /**
     * True when a scroll anchor was present just before the last entry call; it is captured first
     * because the clearNodeReferences call that follows runs on every path.
     */
    public boolean hadScrollAnchor;
    public AccessibilityNodeInfo lastWebNode;
    public AccessibilityNodeInfo pendingNode;
    public boolean readingControlActive;
    public AccessiMindAccessibilityService service;
    public boolean webMoveDisabled;
    /**
     * Fourteen entries, so the value 14 is used as an offset: a controlIndex of 14 or more is
     * mapped to a granularity by subtracting 14. Index 12 is "Scroll", the value that
     * focusNodeByViewType handles on its own.
     */
    public String[] autoViewTypeNames = {"", "TextView", "Button", "EditText", "Image", "CheckBox", "Seek", "List", "ListItem", "Focusable", "Clickable", "Node", "Scroll", "Vertical"};
    /**
     * Scroll budget, equal to 16; each new search puts it back to 16.
     */
    public int maxScrollAttempts = 0x10;
    /**
     * Filled lazily from service.getExtActions the first time moveLeft needs it, and reused while
     * it is not empty.
     */
    public ArrayList<AccessiMindAccessibilityService.MenuItemAction> extActions = new ArrayList<>();
    /**
     * 0 means plain node navigation; any other value selects a reading control or a granularity.
     */
    public int controlIndex = 0;

    /**
     * Returns false only when the node or its class name is null; any non-null class name, listed
     * below or not, gives true.
     */
    public boolean acceptClassName(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (accessibilityNodeInfo == null || accessibilityNodeInfo.getClassName() == null) {
            return false;
        }
        String viewTypeName = accessibilityNodeInfo.getClassName().toString();
        switch (viewTypeName) {
            case "android.widget.GridView":
            case "android.widget.AdapterView":
            case "com.tencent.widget.GridView":
            case "android.support.v7.widget.RecyclerView":
            case "flyme.support.v7.widget.RecyclerView":
            case "android.widget.ListView":
            case "android.widget.ScrollView":
            case "android.widget.ExpandableListView":
            case "android.widget.HorizontalScrollView":
            case "android.widget.AbsListView":
                break;
            default:
                if (!viewTypeName.endsWith("ScrollView") && !viewTypeName.endsWith("GridView")
                        && !viewTypeName.endsWith("RecyclerView") && !viewTypeName.endsWith("ListView")) {
                    viewTypeName.endsWith("WebView");
                }
                break;
        }
        return true;
    }

    /**
     * Moves focus to the node before the given one. While controlIndex is 0, three special
     * handlers run in order (system nav bar, voice-note row, split-row parent), and the first one
     * that succeeds ends the call. z allows the search to descend into the node's children first.
     */
    public boolean moveFocusToNode(AccessibilityNodeInfo accessibilityNodeInfo, boolean z) {
        boolean z2;
        if (this.controlIndex == 0 && moveSystemNavBarVisually(accessibilityNodeInfo, false)) {
            return true;
        }
        if (this.controlIndex == 0 && focusVoiceNoteRow(accessibilityNodeInfo)) {
            return true;
        }
        if (this.controlIndex == 0 && focusSplitRowParent(accessibilityNodeInfo)) {
            return true;
        }
        // Rows, voice-note rows and nodes with a split checkable control are treated as single
        // units, so child descent is turned off for them.
        if (this.controlIndex == 0
                && (AccessibilityNodeFinder2.isRowContainer(accessibilityNodeInfo)
                || WhatsAppVoiceNoteFinder.isVoiceNoteRow(accessibilityNodeInfo)
                || hasSplitCheckableControl(accessibilityNodeInfo))) {
            z = false;
        }
        // A child inside a row moves focus to its enclosing row container instead, which skips the
        // row's remaining children. If no container is found within 12 ancestors, the normal
        // search runs.
        if (this.controlIndex == 0 && AccessibilityNodeFinder2.isRowChild(accessibilityNodeInfo)) {
            // Walk up at most 12 levels looking for the enclosing row.
            AccessibilityNodeInfo ancestor = accessibilityNodeInfo.getParent();
            for (int i = 0; ancestor != null && i < 12; ancestor = ancestor.getParent()) {
                if (AccessibilityNodeFinder2.isRowContainer(ancestor)) {
                    return this.service.accessibilityFocus(ancestor, true);
                }
                i++;
            }
        }
        this.hadScrollAnchor = this.anchorNode != null;
        // Runs before the null check, so even a null start leaves the old node references cleared
        // and currentFocus null.
        clearNodeReferences();
        this.currentFocus = accessibilityNodeInfo;
        if (accessibilityNodeInfo == null) {
            return false;
        }
        if (handleWebMove(accessibilityNodeInfo)) {
            return true;
        }
        this.focusIndex = 0;
        this.maxScrollAttempts = 16;
        // z2 is true when the node already holds accessibility focus and is not a list, a WebView
        // or inside one. Descending into its children is then skipped so the move leaves the node
        // itself.
        if (this.controlIndex == 0 && accessibilityNodeInfo.isAccessibilityFocused() && !this.service.isListView(accessibilityNodeInfo) && !this.service.isWebView(accessibilityNodeInfo) && !this.service.isInWebView(accessibilityNodeInfo)) {
            z2 = true;
        } else {
            z2 = false;
        }
        if (z && !z2 && toChildPrevious(accessibilityNodeInfo)) {
            return true;
        }
        // The last argument, true, is always passed by both entry methods shown here.
        return findPrevious(accessibilityNodeInfo, z, true);
    }

    /**
     * Backward move for the view-type and granularity modes. It sets forward to false, resets the
     * shared references, and then either moves by granularity or searches for the previous node. A
     * split-row parent is still handled first in plain mode.
     */
    public boolean focusNodeByViewType(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (this.controlIndex == 0 && focusSplitRowParent(accessibilityNodeInfo)) {
            return true;
        }
        this.forward = false;
        this.hadScrollAnchor = this.anchorNode != null;
        clearNodeReferences();
        this.currentFocus = accessibilityNodeInfo;
        if (accessibilityNodeInfo == null) {
            return false;
        }
        if (handleWebMove(accessibilityNodeInfo)) {
            return true;
        }
        this.pendingNode = null;
        // controlIndex 12 moves by that granularity directly and keeps the start node in
        // focusedNode. Values of 14 and up are shifted down by the array length: for example, 15
        // becomes granularity 1.
        if (this.controlIndex == 12 && moveByGranularity(accessibilityNodeInfo, this.controlIndex)) {
            this.focusedNode = accessibilityNodeInfo;
            return true;
        } else if (this.controlIndex >= this.autoViewTypeNames.length && moveByGranularity(accessibilityNodeInfo, this.controlIndex - this.autoViewTypeNames.length)) {
            return true;
        } else {
            // Outside super and quick-view modes, a node that is off screen and not in web content
            // is replaced by its nearest ancestor that NodeUtils.isFocusCandidate accepts. If no
            // ancestor qualifies, the original node is kept.
            if (!this.service.isSupperMode() && !this.service.isQuickView() && !accessibilityNodeInfo.isVisibleToUser() && !this.service.isInWebView(accessibilityNodeInfo)) {
                // An invisible node is replaced by its nearest suitable ancestor, if any.
                for (AccessibilityNodeInfo ancestor = NodeUtils.getParentNode(accessibilityNodeInfo); ancestor != null; ancestor = NodeUtils.getParentNode(ancestor)) {
                    if (NodeUtils.isFocusCandidate(ancestor)) {
                        accessibilityNodeInfo = ancestor;
                        break;
                    }
                }
            }
            this.focusIndex = 0;
            this.maxScrollAttempts = 16;
            return findPrevious(accessibilityNodeInfo, true, true);
        }
    }

    /**
     * Three handlers are tried in order, and the first one that takes the step wins: a null result
     * from the reader-selection hook means it did not act, then the web control, and finally the
     * view control.
     */
    public void cycleReaderSelection(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (ReaderSelectionHooks.cycle(this.service, false) == null && !cycleWebControlPrev(accessibilityNodeInfo)) {
            cycleViewControlPrev();
        }
    }

    /**
     * Steps the current reading control backwards. A non-null Boolean from
     * ReaderSelectionHooks.adjust means the hook handled the step, and that value is returned as
     * is. Web reading contexts use their own adjuster. A controlIndex of 0 means no control is
     * selected, so the result is false.
     */
    public boolean moveToPreviousGranularity(AccessibilityNodeInfo accessibilityNodeInfo) {
        Boolean b2 = ReaderSelectionHooks.adjust(this.service, false);
        if (b2 != null) {
            return b2;
        }
        if (isWebReadingContext(accessibilityNodeInfo)) {
            return adjustWebReadingControl(accessibilityNodeInfo, false);
        }
        if (this.controlIndex == 0) {
            return false;
        }
        // Every other control index goes first to the selector helper and then to the generic
        // reading-control move. The index equal to viewTypeTitles.length is the extra-actions
        // slot.
        if (this.controlIndex != this.viewTypeTitles.length) {
            if (SelectorQuickOptionsHelper.handleSelectorSwipePrev(this.service, accessibilityNodeInfo, this.controlIndex, this.enabledControlIndex) || moveWithReadingControl(accessibilityNodeInfo, false, true)) {
                return true;
            }
            return false;
        } else if (Build.VERSION.SDK_INT < 30) {
            if (this.extActionIndex > this.extActions.size()) {
                this.service.beep();
            } else {
                this.service.playSoundActionItem();
                this.service.speak(this.extActions.get(this.extActionIndex).getLabel().toString());
                this.extActions.get(this.extActionIndex).perform();
            }
            return true;
        } else {
            // From API level 30 on, the step only selects: the index moves back one and wraps to
            // the end. For example, with 3 actions, index 0 goes to -1 and then to 2. Marking the
            // double tap as handled keeps the chosen action tied to the next double tap.
            this.extActionIndex--;
            if (this.extActionIndex < 0) {
                this.extActionIndex = this.extActions.size() - 1;
            }
            this.service.playSoundActionItem();
            this.service.speak(this.extActions.get(this.extActionIndex).getLabel().toString());
            setDoubleTapHandled(true);
            return true;
        }
    }

    /**
     * Starts the recursive list search at depth 0.
     */
    public boolean focusListItemFromStart(AccessibilityNodeInfo accessibilityNodeInfo) {
        return focusListItemRecursive(accessibilityNodeInfo, 0);
    }

    /**
     * Handles the left (previous) gesture and always returns true once a path is taken; a failure
     * is reported with a beep, not with false. In node mode (not char mode and useNode set) it
     * only moves focus to the parent, or to the root with a beep.
     */
    public boolean moveLeft(AccessibilityNodeInfo accessibilityNodeInfo) {
        int c2;
        if (this.service.isDebug()) {
            this.service.print("left", accessibilityNodeInfo);
        }
        // Mode switches come first: view-type move mode steps the granularity, view move mode
        // always consumes the gesture through cycleReaderSelection, and web move mode consumes it
        // only if a web control moved.
        if (this.service.isCharMode() || !AccessiMindAccessibilityService.useNode) {
            if (!this.service.isCharModeGesture()) {
                if (!this.service.isUseViewTypeMoveMode()) {
                    if (this.service.isUseViewMove()) {
                        cycleReaderSelection(accessibilityNodeInfo);
                        return true;
                    } else if (this.service.isUseWebMove() && cycleWebControlPrev(accessibilityNodeInfo)) {
                        return true;
                    }
                } else if (moveToPreviousGranularity(accessibilityNodeInfo)) {
                    this.service.print("toPreviousGranularityItem");
                    return true;
                }
            }
            // No node means nothing to move from, so the gesture ends with a beep.
            if (accessibilityNodeInfo == null) {
                this.service.beep();
                return true;
            } else if (this.service.isSelectionMode()) {
                if (!this.service.toPreviousChar()) {
                    this.service.beep();
                }
                return true;
            } else if (this.service.isCharMode() && this.service.toPreviousChar()) {
                return true;
            } else {
                if (this.service.isEditMode()) {
                    this.service.beep();
                    return true;
                } else if (this.service.isCharMode()) {
                    if (!focusNodeTimed(accessibilityNodeInfo)) {
                        this.service.beep();
                    }
                    return true;
                } else {
                    // A focused editable field with a parent, with the move-text preference on,
                    // moves the caret back one character. At the start of the text it beeps and
                    // speaks the start message.
                    if (!this.service.isCharMode() && this.service.isEditable(accessibilityNodeInfo) && NodeUtils.getParentNode(accessibilityNodeInfo) != null && accessibilityNodeInfo.isFocused() && AccessibilityPrefs.getBoolean(this.service, R.string.use_move_text_gesture, false)) {
                        if (!this.service.toPreviousChar()) {
                            this.service.beep();
                            this.service.speak(R.string.command_start);
                        }
                        return true;
                    } else if (!this.service.isCharMode()) {
                        String className = NodeUtils.getClassName(accessibilityNodeInfo);
                        // The hash switch only turns the class name into a case number: SeekBar,
                        // AbsSeekBar and RatingBar map to 0, 1 and 2, and any other class maps to
                        // -1.
                        switch (className.hashCode()) {
                            case -717105648:
                                if (className.equals("android.widget.SeekBar")) {
                                    c2 = 0;
                                    break;
                                }
                                c2 = -1;
                                break;
                            case 52504052:
                                if (className.equals("android.widget.AbsSeekBar")) {
                                    c2 = 1;
                                    break;
                                }
                                c2 = -1;
                                break;
                            case 1893553035:
                                if (className.equals("android.widget.RatingBar")) {
                                    c2 = 2;
                                    break;
                                }
                                c2 = -1;
                                break;
                            default:
                                c2 = -1;
                                break;
                        }
                        switch (c2) {
                            case 0:
                            case 1:
                            case 2:
                                // When the scroll-seek preference is on, these value controls get
                                // scroll actions (4096 is ACTION_SCROLL_FORWARD and 8192 is
                                // ACTION_SCROLL_BACKWARD), and the gesture ends there.
                                if (AccessibilityPrefs.getBoolean(this.service, R.string.use_scroll_seek_gesture, true)) {
                                    switch (this.service.getGestureId()) {
                                        case 1:
                                        case 4:
                                            break;
                                        default:
                                            accessibilityNodeInfo.performAction(8192);
                                            break;
                                    }
                                    accessibilityNodeInfo.performAction(4096);
                                    return true;
                                }
                                break;
                        }
                        // With the extra-actions preference on at API level 30 or higher, each
                        // swipe steps backwards through the node's extra actions. The list is
                        // fetched once and the cursor starts at -1. Starting from -1, one swipe
                        // goes to -2, which wraps to the last index. With 3 actions the cursor
                        // runs 2, 1, 0, and the next swipe reaches -1 again, which announces the
                        // default value, clears the double-tap flag and beeps.
                        if (Build.VERSION.SDK_INT >= 30 && AccessibilityPrefs.getBoolean(this.service, R.string.use_ext_actions_gesture, false)) {
                            if (this.extActions.isEmpty()) {
                                this.extActions = this.service.getExtActions(accessibilityNodeInfo);
                                this.extActionIndex = -1;
                            }
                            if (!this.extActions.isEmpty()) {
                                this.extActionIndex--;
                                if (this.extActionIndex == -1) {
                                    this.extActionIndex = -1;
                                    this.service.speak(this.service.getString(R.string.value_default));
                                    setDoubleTapHandled(false);
                                    this.service.beep();
                                } else {
                                    if (this.extActionIndex < -1) {
                                        this.extActionIndex = this.extActions.size() - 1;
                                    }
                                    setDoubleTapHandled(true);
                                    this.service.speak(this.extActions.get(this.extActionIndex).getLabel().toString());
                                    this.service.playSoundActionItem();
                                }
                            }
                        }
                        // After the extra-action step, the actual move still runs, chosen by the
                        // second gesture id: 1 moves to a list item or scrolls, 2 steps back in a
                        // reel, 4 steps forward, and any other value steps back.
                        int gestureId2 = this.service.getGestureId2();
                        // Outside the named package, and when no getWxNode node exists, the move
                        // runs first. A launcher scroll follows only when
                        // handleDialogOrButtonAction declines. For the default gesture, the
                        // reverse-scroll preference (on unless changed) makes that scroll go
                        // backward.
                        if (!this.service.checkPackageName(accessibilityNodeInfo, "com.tencent.mm") && this.service.getWxNode() == null) {
                            switch (gestureId2) {
                                case 1:
                                    moveToListItemOrScroll(accessibilityNodeInfo);
                                    break;
                                case 2:
                                    stepBackwardReel(accessibilityNodeInfo);
                                    break;
                                case 4:
                                    stepForward(accessibilityNodeInfo);
                                    break;
                                default:
                                    stepBackward(accessibilityNodeInfo);
                                    break;
                            }
                            if (!handleDialogOrButtonAction(accessibilityNodeInfo)) {
                                switch (gestureId2) {
                                    case 1:
                                        scrollLauncherForward(accessibilityNodeInfo);
                                        break;
                                    case 2:
                                    case 3:
                                        scrollLauncherBackward(accessibilityNodeInfo);
                                        break;
                                    case 4:
                                        scrollLauncherForward(accessibilityNodeInfo);
                                        break;
                                    default:
                                        if (!AccessibilityPrefs.getBoolean(this.service, R.string.use_reverse_scroll_home_page, true)) {
                                            scrollLauncherForward(accessibilityNodeInfo);
                                            break;
                                        } else {
                                            scrollLauncherBackward(accessibilityNodeInfo);
                                            break;
                                        }
                                }
                            }
                        } else if (!handleDialogOrButtonAction(accessibilityNodeInfo)) {
                            switch (gestureId2) {
                                case 1:
                                    moveToListItemOrScroll(accessibilityNodeInfo);
                                    break;
                                case 2:
                                    stepBackwardReel(accessibilityNodeInfo);
                                    break;
                                case 4:
                                    stepForward(accessibilityNodeInfo);
                                    break;
                                default:
                                    stepBackward(accessibilityNodeInfo);
                                    break;
                            }
                        }
                        return true;
                    } else if (moveWebControlPrevious(accessibilityNodeInfo, "HEADING")) {
                        return true;
                    } else {
                        this.webMoveDisabled = true;
                        if (moveFocusToNode(accessibilityNodeInfo, false)) {
                            this.lastWebNode = null;
                            this.webMoveDisabled = false;
                        } else {
                            if (!this.service.isUseLoopMoveSpace() || !accessibilityNodeInfo.equals(this.lastWebNode)) {
                                this.service.beep();
                            }
                            if (this.service.isUseLoopMoveSpace() && !accessibilityNodeInfo.equals(this.lastWebNode)) {
                                this.lastWebNode = accessibilityNodeInfo;
                            } else {
                                this.lastWebNode = null;
                                AccessibilityWindowInfo window = this.currentFocus.getWindow();
                                if (window != null && window.getChildCount() > 0) {
                                    AccessibilityWindowInfo child = window.getChild(0);
                                    if (child != null && toChildPrevious(child.getRoot())) {
                                        return true;
                                    }
                                }
                                if (this.service.isUseLoopMove()) {
                                    toChildPrevious(this.service.getRootInActiveWindow());
                                } else {
                                    this.service.reAccessibilityFocus(this.service.getFocusView());
                                }
                            }
                        }
                        return true;
                    }
                }
            }
        } else {
            // ACTION_ACCESSIBILITY_FOCUS (64) on the parent moves up one level. With no parent,
            // focus goes to the window root and a beep reports the edge.
            AccessibilityNodeInfo parent = NodeUtils.getParentNode(accessibilityNodeInfo);
            if (parent != null) {
                parent.performAction(64);
                return true;
            }
            this.service.accessibilityFocus(this.service.getRootNode(accessibilityNodeInfo));
            this.service.beep();
            return true;
        }
    }

    /**
     * Focuses the list item before the current one. It widens the search step by step: earlier
     * items of the same list, a backward scroll of the list, earlier container siblings of the
     * list, and finally the enclosing list, entered through the list's own item.
     */
    public boolean focusListItemRecursive(AccessibilityNodeInfo accessibilityNodeInfo, int i) {
        boolean z;
        AccessibilityNodeInfo accessibilityNodeInfo2;
        boolean z2;
        // Depths above 8 end the search with false.
        if (i > 8) {
            return false;
        }
        if (this.anchorNode != null) {
            z = true;
        } else {
            z = false;
        }
        this.hadScrollAnchor = z;
        clearNodeReferences();
        this.currentFocus = accessibilityNodeInfo;
        if (accessibilityNodeInfo == null) {
            return false;
        }
        // Outside any list, the call falls back to a timed focus on the node itself.
        AccessibilityNodeInfo listView = this.service.getListView(accessibilityNodeInfo);
        if (listView == null) {
            return focusNodeTimed(accessibilityNodeInfo);
        }
        ArrayList<AccessibilityNodeInfo> childNodes = getChildNodes(listView);
        // An empty or one-item list gives nothing to move to.
        if (childNodes.isEmpty() || childNodes.size() == 1) {
            return false;
        }
        AccessibilityNodeInfo listViewItem = this.service.getListViewItem(accessibilityNodeInfo);
        // Walk the items backwards; once the current item is passed, focus the first usable one before it.
        boolean z4 = false;
        // The flag z4 becomes true only after the current item has been checked, so the search
        // starts at the item just before it. For example, with children [A, B, C] and C current, C
        // sets the flag and B is tried first.
        for (int size = childNodes.size() - 1; size >= 0; size--) {
            AccessibilityNodeInfo accessibilityNodeInfo3 = childNodes.get(size);
            if (accessibilityNodeInfo3 != null) {
                accessibilityNodeInfo2 = accessibilityNodeInfo3;
                if (z4) {
                    // For two package names checked here, the focus target is changed before
                    // focusing: the first package uses service.checkParent, and for the second a
                    // two-child ViewGroup is replaced by its first child when that child is also a
                    // ViewGroup.
                    if (this.service.checkPackageName(accessibilityNodeInfo3, "com.tencent.mm")) {
                        accessibilityNodeInfo2 = this.service.checkParent(accessibilityNodeInfo3);
                    } else if (this.service.checkPackageName(accessibilityNodeInfo3, "com.facebook.katana") && accessibilityNodeInfo3.getChildCount() == 2 && this.service.checkClassName(accessibilityNodeInfo3, "android.view.ViewGroup")) {
                        AccessibilityNodeInfo firstChild = NodeUtils.getChild(accessibilityNodeInfo3, 0);
                        if (firstChild != null && this.service.checkClassName(firstChild, "android.view.ViewGroup")) {
                            accessibilityNodeInfo2 = firstChild;
                        }
                    }
                    if (!shouldSkipNode(accessibilityNodeInfo2) && this.service.accessibilityFocus(accessibilityNodeInfo2, true)) {
                        if (this.service.isDebug()) {
                            this.service.print("getNodeTree find", accessibilityNodeInfo2);
                        }
                        if (!accessibilityNodeInfo2.isVisibleToUser()) {
                            this.service.showOnScreen(accessibilityNodeInfo2);
                        }
                        return true;
                    }
                    // If the item itself can't take focus, the children of its container are tried
                    // from last to first, unless the item is a boundary node.
                    if (!NodeUtils.isBoundaryNode(accessibilityNodeInfo2)) {
                        AccessibilityNodeInfo container = NodeUtils.findContainer(accessibilityNodeInfo2);
                        if (container != null) {
                            ArrayList<AccessibilityNodeInfo> childNodes2 = getChildNodes(container);
                            if (childNodes2.isEmpty() || childNodes2.size() == 1) {
                                return false;
                            }
                            for (int size2 = childNodes2.size() - 1; size2 >= 0; size2--) {
                                AccessibilityNodeInfo accessibilityNodeInfo4 = childNodes2.get(size2);
                                if (!shouldSkipNode(accessibilityNodeInfo4) && this.service.accessibilityFocus(accessibilityNodeInfo4, true)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
                if (accessibilityNodeInfo2.equals(listViewItem)) {
                    if (this.service.isDebug()) {
                        this.service.print("getNodeTree ok ", Integer.valueOf(size));
                    }
                    z2 = true;
                } else {
                    z2 = z4;
                }
                z4 = z2;
            }
        }
        // The current item was not found among the children, so the stored node lists are cleared
        // and, after a beep, the element chosen by StringJoiner2.pickElement is focused.
        if (!z4) {
            clearNodeLists();
        }
        if (!z4) {
            this.service.beep();
            if (this.service.accessibilityFocus((AccessibilityNodeInfo) StringJoiner2.pickElement(1, childNodes), true)) {
                if (this.service.isDebug()) {
                    this.service.print("getNodeTree no found");
                }
                return true;
            }
        }
        // A backward scroll that finds content keeps currentFocus as the anchor, so the next entry
        // call sees hadScrollAnchor as true.
        if (this.service.scrollBackwardFind(listView, this.currentFocus)) {
            this.anchorNode = this.currentFocus;
            return true;
        }
        // A boundary start node stops the search before it leaves the list.
        if (NodeUtils.isBoundaryNode(accessibilityNodeInfo)) {
            return false;
        }
        // Try the siblings that come before the list inside its parent.
        AccessibilityNodeInfo parent = NodeUtils.getParentNode(listView);
        if (parent != null) {
            boolean z3 = false;
            for (int childCount = parent.getChildCount() - 1; childCount >= 0; childCount--) {
                AccessibilityNodeInfo child = NodeUtils.getChild(parent, childCount);
                if (child != null) {
                    if (z3) {
                        if (NodeUtils.isContainerNode(child)) {
                            ArrayList<AccessibilityNodeInfo> childNodes3 = getChildNodes(child);
                            if (childNodes3.isEmpty() || childNodes3.size() == 1) {
                                return false;
                            }
                            for (int size3 = childNodes3.size() - 1; size3 >= 0; size3--) {
                                AccessibilityNodeInfo accessibilityNodeInfo5 = childNodes3.get(size3);
                                if (!shouldSkipNode(accessibilityNodeInfo5) && this.service.accessibilityFocus(accessibilityNodeInfo5, true)) {
                                    return true;
                                }
                            }
                        }
                    } else if (child.equals(listView)) {
                        z3 = true;
                    }
                }
            }
        }
        // Retries with the item the list occupies in its own enclosing list.
        return focusListItemRecursive(this.service.getListViewItem(listView), i);
    }

    /**
     * Flips char mode and announces the resulting mode. Edit mode takes priority in the
     * announcement even though only the char flag changed. Always returns true.
     */
    public boolean toggleCharMode(AccessibilityNodeInfo accessibilityNodeInfo) {
        int i;
        this.service.setCharMode(!this.service.isCharMode());
        AccessiMindAccessibilityService accessibilityService = this.service;
        if (this.service.isEditMode()) {
            i = R.string.edit_mode;
        } else if (this.service.isCharMode()) {
            i = R.string.char_mode;
        } else {
            i = R.string.focus_mode;
        }
        accessibilityService.speak(accessibilityService.getString(i));
        return true;
    }
}
