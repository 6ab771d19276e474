/*
 * Moves screen-reader focus in response to navigation gestures. The selected control index decides
 * what a step does: move element by element, move by a text unit, jump between web HTML elements,
 * or run a side action such as copy, volume, speech rate, window switching or scrolling. The entry
 * points moveToNext and moveToPrevious record hadPreviousFocus, clear cached references, set
 * currentFocus, and reset focusIndex and maxScrollAttempts before handing the node to findNext, so
 * that state belongs to one search at a time. The shared forward flag tells the granularity
 * methods which way to step.
 */
package com.ixlezo.accessimind;

import android.view.accessibility.AccessibilityNodeInfo;
import com.ixlezo.accessimind.dialog.LinkedView;
import com.ixlezo.accessimind.dialog.VirtualScreen;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.NodeUtils;
import com.ixlezo.accessimindsdk.host.ReaderSelectionHooks;
import unnamed.AccessibilityNodeFinder2;
import unnamed.WhatsAppVoiceNoteFinder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements OnScrolledListener so this engine can be passed as the callback when handleWebMove
 * asks the service to scroll a web view backward.
 */
public class AmFocusNavigationEngine implements OnScrolledListener {
    /**
     * Static, so it counts across all instances; only focusNodeTimed increments it, once per timed
     * focus call.
     */
    private static int callCount = 0;

    /**
     * Sum of wall-clock milliseconds spent in focusNodeByViewType; dividing by callCount gives the
     * average, e.g. three calls taking 10, 20 and 30 ms give 60 / 3 = 20 ms.
     */
    private static long focusTotalMillis = 0;

    /**
     * The array has 14 entries. handleWebMove maps enabledControlIndex onto it: 1 to 13 jump to
     * that element type, 14 scrolls backward, and 16 or more selects granularity index minus 16
     * (16 is a character step, 21 is copy). Index 15 matches none of these and returns false. The
     * empty entry at 0 means no type filter.
     */
    public String[] controlTypeNames = {"", "HEADING", "LINK", "BUTTON", "LANDMARK", "TEXT_FIELD", "FOCUSABLE", "CONTROL", "GRAPHIC", "CHECKBOX", "COMBOBOX", "TABLE", "LIST", "LIST_ITEM"};

    public boolean active = false;

    public ArrayList<AccessibilityNodeInfo> cachedNodes = null;

    public ArrayList<AccessibilityNodeInfo> cachedTreeNodes = null;

    /**
     * Zero means plain element navigation, and only then are the nav bar, focus container, voice
     * note and split-row shortcuts tried. In moveToPrevious, 12 is sent straight to the scroll
     * case, and values of 14 or more are shifted down by 14 into moveByGranularity.
     */
    public int controlIndex = 0;

    /**
     * The node the current search starts from, assigned by the entry points right after
     * clearNodeReferences.
     */
    public AccessibilityNodeInfo currentFocus = null;

    public int enabledControlIndex;

    public AccessibilityNodeInfo focusedNode = null;

    public AccessibilityNodeInfo lastScrollFocus;

    public int focusIndex = 0;

    /**
     * Step direction read by both granularity methods; true selects next, scroll-forward and
     * raise-volume behaviour.
     */
    public boolean forward;

    /**
     * Must be captured from lastScrollFocus before clearNodeReferences runs, which is the order
     * both entry points keep.
     */
    public boolean hadPreviousFocus = false;

    /**
     * When true, handleWebMove returns false for every source except a LinkedView shown on the
     * virtual screen.
     */
    public boolean webMoveDisabled;

    public boolean movingFocus = false;

    /**
     * Cleared by moveToPrevious once the HTML element move has failed.
     */
    public AccessibilityNodeInfo pendingNode = null;

    /**
     * Reset to 16 by every entry point before it calls findNext, so each new search starts with
     * the same budget.
     */
    public int maxScrollAttempts = 16;

    /**
     * Position in extActions; handleNextControl advances it and wraps to 0 at the list size, e.g.
     * with 3 actions, index 2 becomes 3 and then 0.
     */
    public int extActionIndex;

    public ArrayList<AccessiMindAccessibilityService.ExtAction> extActions = new ArrayList<>();

    /**
     * Its length of 14 is the offset moveToPrevious subtracts, so controlIndex 14 becomes
     * granularity 0 (character) and 19 becomes 5 (copy).
     */
    public String[] autoViewTypeNames = {"", "TextView", "Button", "EditText", "Image", "CheckBox", "Seek", "List", "ListItem", "Focusable", "Clickable", "Node", "Scroll", "Vertical"};

    public AccessiMindAccessibilityService service;

    /**
     * Does nothing and returns false unless character-mode gestures are off and web reading is
     * active. In cases 0 to 4, the service tries to step one unit in the current direction. If
     * that fails on a focused editable node while the input window shows, it beeps and consumes
     * the gesture instead of leaving the field. Otherwise it clears movingFocus and falls back to
     * a focus move on the source. The remaining cases run side actions and report them as handled.
     */
    private boolean moveByGranularity(AccessibilityNodeInfo source, int viewTypeIndex) {
        if (!service.isCharModeGesture() && isWebReadingActive()) {
            // Read once up front; only the scroll case uses it, to decide whether to send a swipe
            // gesture.
            String simpleName = service.getPackageName(source);
            switch (viewTypeIndex) {
                case 0:
                    if (forward && service.toNextChar()) {
                        return true;
                    }

                    if (!forward && service.toPreviousChar()) {
                        return true;
                    }

                    if (NodeUtils.isEditable(source) && source.isFocused() && service.isShowInputWindow()) {
                        service.beep();
                        return true;
                    }

                    movingFocus = false;
                    if (forward) {
                        return focusNodeWithTiming(source);
                    }
                    return focusNodeTimed(source);
                case 1:
                    if (forward && service.toNextWord()) {
                        return true;
                    }

                    if (!forward && service.toPreviousWord()) {
                        return true;
                    }

                    if (NodeUtils.isEditable(source) && source.isFocused() && service.isShowInputWindow()) {
                        service.beep();
                        return true;
                    }

                    movingFocus = false;
                    if (forward) {
                        return focusNodeWithTiming(source);
                    }
                    return focusNodeTimed(source);
                case 2:
                    if (forward && service.toNextLine()) {
                        return true;
                    }

                    if (!forward && service.toPreviousLine()) {
                        return true;
                    }

                    if (NodeUtils.isEditable(source) && source.isFocused() && service.isShowInputWindow()) {
                        service.beep();
                        return true;
                    }

                    movingFocus = false;
                    if (forward) {
                        return focusNodeWithTiming(source);
                    }
                    return focusNodeTimed(source);
                case 3:
                    if (forward && service.toNextParagraph()) {
                        return true;
                    }

                    if (!forward && service.toPreviousParagraph()) {
                        return true;
                    }

                    if (NodeUtils.isEditable(source) && source.isFocused() && service.isShowInputWindow()) {
                        service.beep();
                        return true;
                    }

                    movingFocus = false;
                    if (forward) {
                        return focusNodeWithTiming(source);
                    }
                    return focusNodeTimed(source);
                case 4:
                    if (forward && service.toNextPage()) {
                        return true;
                    }

                    if (!forward && service.toPreviousPage()) {
                        return true;
                    }

                    if (NodeUtils.isEditable(source) && source.isFocused() && service.isShowInputWindow()) {
                        service.beep();
                        return true;
                    }

                    movingFocus = false;
                    if (forward) {
                        return focusNodeWithTiming(source);
                    }
                    return focusNodeTimed(source);
                case 5:
                    // The action-menu helper gets the first chance. Otherwise forward replaces the
                    // clipboard and backward appends to it, each confirmed by speech.
                    if (ActionMenuHelper.handleCopyOrPaste(service, source, forward)) {
                        return true;
                    }

                    if (forward) {
                        service.copy();
                        service.speak(R.string.message_copy);
                    } else {
                        service.appendCopy();
                        service.speak(R.string.message_append);
                    }
                    return true;
                case 6:
                    if (forward) {
                        service.raiseVolume();
                    } else {
                        service.lowerVolume();
                    }
                    return true;
                case 7:
                    service.setTTSSpeed(forward);
                    return true;
                case 8:
                    // Indices 8, 10, 11, 13 and any unlisted value all go to the selector helper;
                    // 11 and 13 reach it through default.
                    return SelectorQuickOptionsHelper.handleSelectorStep(service, source, viewTypeIndex, forward);
                case 9:
                    if (forward) {
                        service.toNextWindow(service.getFocusView());
                    } else {
                        service.toPreviousWindow(service.getFocusView());
                    }
                    return true;
                case 10:
                default:
                    return SelectorQuickOptionsHelper.handleSelectorStep(service, source, viewTypeIndex, forward);
                case 12:
                    int action;
                    if (forward) {
                        action = AccessibilityNodeInfo.ACTION_SCROLL_FORWARD;
                    } else {
                        action = AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD;
                    }

                    // Starts with the source itself, then climbs ancestor by ancestor; the first
                    // node that accepts the scroll action ends the method with true.
                    AccessibilityNodeInfo parent = source;
                    do {
                        if (parent.performAction(action)) return true;

                        parent = NodeUtils.getParent(parent);
                    } while (parent != null);

                    // Launchers handle the swipe themselves, so no gesture is sent there.
                    if (simpleName == null || simpleName.equals("com.bbk.launcher2") || simpleName.equals("com.sec.android.app.launcher") || simpleName.equals("com.miui.home") || simpleName.endsWith(".launcher")) {
                        return true;
                    }

                    // Nothing accepted the scroll and the package is not excluded, so a vertical
                    // swipe is emulated at horizontal centre: forward drags from 0.8 to 0.2 of the
                    // height, backward from 0.2 to 0.8.
                    if (forward) {
                        return service.doubleSwipe(0.5f, 0.8f, 0.5f, 0.2f, 150);
                    }
                    return service.doubleSwipe(0.5f, 0.2f, 0.5f, 0.8f, 150);
            }
        }
        return false;
    }

    /**
     * A null node returns false before any HTML move; otherwise the node is both the start and
     * reference argument for the next-element action.
     */
    private boolean moveToHtmlNext(AccessibilityNodeInfo node, String className) {
        if (service.isDebug()) service.print("toHtmlNext", node);

        if (service.isDebug()) service.print("toHtmlNext", className);

        if (node != null) {
            return performHtmlMove(node, node, className, AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_HTML_ELEMENT);
        }
        return false;
    }

    /**
     * Uses the same step table as moveByGranularity, but it also requires the web move to be
     * active. Copy skips the action-menu helper, and scrolling returns false when no ancestor
     * scrolls instead of emulating a swipe.
     */
    private boolean moveWebGranularity(AccessibilityNodeInfo currentNode, int index) {
        int direction;
        if (service.isCharModeGesture() || !isWebReadingActive() || !isWebMoveActive()) {
            return false;
        }

        AccessibilityNodeInfo node = currentNode;
        switch (index) {
            case 0:
                if (forward && service.toNextChar()) {
                    return true;
                }

                if (!forward && service.toPreviousChar()) {
                    return true;
                }

                if (NodeUtils.isEditable(node) && node.isFocused() && service.isShowInputWindow()) {
                    service.beep();
                    return true;
                }

                movingFocus = false;
                if (forward) {
                    return focusNodeWithTiming(node);
                }
                return focusNodeTimed(node);
            case 1:
                if (forward && service.toNextWord()) {
                    return true;
                }

                if (!forward && service.toPreviousWord()) {
                    return true;
                }

                if (NodeUtils.isEditable(node) && node.isFocused() && service.isShowInputWindow()) {
                    service.beep();
                    return true;
                }

                movingFocus = false;
                if (forward) {
                    return focusNodeWithTiming(node);
                }
                return focusNodeTimed(node);
            case 2:
                if (forward && service.toNextLine()) {
                    return true;
                }

                if (!forward && service.toPreviousLine()) {
                    return true;
                }

                if (NodeUtils.isEditable(node) && node.isFocused() && service.isShowInputWindow()) {
                    service.beep();
                    return true;
                }

                movingFocus = false;
                if (forward) {
                    return focusNodeWithTiming(node);
                }
                return focusNodeTimed(node);
            case 3:
                if (forward && service.toNextParagraph()) {
                    return true;
                }

                if (!forward && service.toPreviousParagraph()) {
                    return true;
                }

                if (NodeUtils.isEditable(node) && node.isFocused() && service.isShowInputWindow()) {
                    service.beep();
                    return true;
                }

                movingFocus = false;
                if (forward) {
                    return focusNodeWithTiming(node);
                }
                return focusNodeTimed(node);
            case 4:
                if (forward && service.toNextPage()) {
                    return true;
                }

                if (!forward && service.toPreviousPage()) {
                    return true;
                }

                if (NodeUtils.isEditable(node) && node.isFocused() && service.isShowInputWindow()) {
                    service.beep();
                    return true;
                }

                movingFocus = false;
                if (forward) {
                    return focusNodeWithTiming(node);
                }
                return focusNodeTimed(node);
            case 5:
                if (forward) {
                    service.copy();
                    service.speak(R.string.message_copy);
                } else {
                    service.appendCopy();
                    service.speak(R.string.message_append);
                }
                return true;
            case 6:
                if (forward) {
                    service.raiseVolume();
                } else {
                    service.lowerVolume();
                }
                return true;
            case 7:
                service.setTTSSpeed(forward);
                return true;
            case 8:
                return SelectorQuickOptionsHelper.handleSelectorStep(service, node, index, forward);
            case 9:
                if (forward) {
                    service.toNextWindow(service.getFocusView());
                } else {
                    service.toPreviousWindow(service.getFocusView());
                }
                return true;
            case 10:
            default:
                return SelectorQuickOptionsHelper.handleSelectorStep(service, node, index, forward);
            case 12:
                if (forward) {
                    direction = AccessibilityNodeInfo.ACTION_SCROLL_FORWARD;
                } else {
                    direction = AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD;
                }

                // Scroll the nearest ancestor that accepts the action.
                do {
                    if (node.performAction(direction)) return true;

                    node = NodeUtils.getParent(node);
                } while (node != null);
                return false;
        }
    }

    /**
     * Handles a web gesture using enabledControlIndex and the offsets of controlTypeNames,
     * checking each case in turn.
     */
    private boolean handleWebMove(AccessibilityNodeInfo source) {
        if (VirtualScreen.isShowing() && service.checkClassName(source, LinkedView.class.getName())) {
            // On a virtual-screen LinkedView, indices below 16, or a granularity step that fails,
            // fall back to an unfiltered element move.
            if (enabledControlIndex < controlTypeNames.length + 2 || !moveWebGranularity(source, enabledControlIndex - controlTypeNames.length - 2)) {
                return moveWebControlPrevious(source, "");
            }
            return true;
        } else if ((enabledControlIndex == 0 || !isWebMoveActive()) && service.isUseNewWebMove() || webMoveDisabled || !service.isInWebView(source)) {
            return false;
        } else if (!isWebMoveActive()) {
            return moveWebControlPrevious(source, "");
        } else if (enabledControlIndex >= controlTypeNames.length + 2 && moveWebGranularity(source, enabledControlIndex - controlTypeNames.length - 2)) {
            return true;
        } else if (enabledControlIndex == controlTypeNames.length) {
            // Index 14 is the scroll slot; a beep reports that nothing scrolled, but the gesture
            // still counts as handled.
            if (service.scrollBackward(service.getWebScrollView(source), this)) {
                return true;
            }

            service.beep();
            return true;
        } else if (enabledControlIndex < controlTypeNames.length) {
            // Jumps to the selected element type. When no match exists, a beep consumes the
            // gesture if a type filter was chosen, while index 0 returns false so ordinary
            // navigation can proceed.
            if (moveWebControlPrevious(source, controlTypeNames[enabledControlIndex])) {
                return true;
            }
            if (enabledControlIndex > 0) {
                service.beep();
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Unlike moveToHtmlNext, this has no null check on node.
     */
    private boolean moveToHtmlPrevious(AccessibilityNodeInfo node, String className) {
        return performHtmlMove(node, node, className, AccessibilityNodeInfo.AccessibilityAction.ACTION_PREVIOUS_HTML_ELEMENT);
    }

    /**
     * Returns true when any shortcut, the HTML move or the child move succeeds; otherwise it
     * returns the result of findNext.
     */
    public boolean moveToNext(AccessibilityNodeInfo source, boolean fromActionMenu) {
        AccessibilityNodeInfo tempNode;
        AccessibilityNodeInfo currentRow;
        // A successful nav bar move at controlIndex 0 skips the whole body and falls through to
        // return true.
        if (controlIndex != 0 || !moveSystemNavBarVisually(source, true)) {
            if (controlIndex == 0 && AccessibilityNodeFinder2.isFocusContainer(source)) {
                // Inside a focus container, looks from the source for a node with action id 128
                // and focuses it if found.
                tempNode = AccessibilityNodeFinder2.findNodeWithActions(source, source, 0, new int[]{128});

                if (tempNode != null && service.accessibilityFocus(tempNode, true)) {
                    return true;
                }
            }

            if (controlIndex == 0) {
                if (focusVoiceNotePlayback(source, false)) {
                    return true;
                }

                // When a voice note button is found, the search restarts from it with fresh state,
                // and the button is recycled in finally after findNext returns.
                tempNode = WhatsAppVoiceNoteFinder.findVoiceNoteButton(source);
                if (tempNode != null) {
                    try {
                        hadPreviousFocus = lastScrollFocus != null;
                        clearNodeReferences();
                        currentFocus = tempNode;
                        focusIndex = 0;
                        maxScrollAttempts = 16;
                        return findNext(tempNode, true);
                    } finally {
                        tempNode.recycle();
                    }
                }

                if (focusSplitCheckableControl(source)) {
                    return true;
                }

                // If it is a split row, jump to parent nodes
                currentRow = findSplitRowParent(source);
                if (currentRow != null) {
                    try {
                        hadPreviousFocus = lastScrollFocus != null;
                        clearNodeReferences();
                        currentFocus = currentRow;
                        focusIndex = 0;
                        maxScrollAttempts = 16;
                        return findNext(currentRow, true);
                    } finally {
                        currentRow.recycle();
                    }
                }
            }

            if (service.isDebug()) service.print("toNext", source);

            // The same reset sequence as the shortcut branches: record the previous focus, clear
            // references, then set the new start node.
            hadPreviousFocus = lastScrollFocus != null;

            clearNodeReferences();

            currentFocus = source;

            // A null source stops here with false, after the references have already been cleared.
            if (currentFocus == null) {
                return false;
            }

            // The HTML element move gets the first chance. If it fails, the search state is reset,
            // and only action-menu calls try the child move before findNext.
            if (!moveToNextHtmlElement(source)) {
                focusIndex = 0;
                maxScrollAttempts = 16;
                if (!fromActionMenu || !toChildNext(source)) {
                    return findNext(source, true);
                }
            }
        }

        return true;
    }

    /**
     * Every call builds a new visited map, so no node is skipped because an earlier call saw it. A
     * null source gives an empty list.
     */
    public ArrayList<AccessibilityNodeInfo> getNodeTree(AccessibilityNodeInfo source) {
        if (service.isDebug()) service.print("getNodeTree", source);

        ArrayList<AccessibilityNodeInfo> result = new ArrayList<>();

        if (source != null) {
            collectNodeTree(new HashMap<>(), result, source);
            if (service.isDebug()) service.print("getNodeTree", result.size());
        }

        return result;
    }

    /**
     * Despite its name, this takes the same forward path: it sets forward to true and tries the
     * next HTML element first.
     */
    public boolean moveToPrevious(AccessibilityNodeInfo source) {
        if (controlIndex == 0 && moveSystemNavBarVisually(source, true)) {
            return true;
        }

        forward = true;

        hadPreviousFocus = lastScrollFocus != null;

        clearNodeReferences();

        currentFocus = source;

        if (currentFocus != null) {
            if (moveToNextHtmlElement(source)) {
                return true;
            }
            pendingNode = null;

            // controlIndex 12 goes straight to the scroll case. If that fails, 12 is below 14 and
            // falls into element navigation. For 14 or more, a handled granularity step, e.g. 19
            // (copy), ends with true.
            if (controlIndex == 12 && moveByGranularity(source, controlIndex)) {
                focusedNode = source;
                return true;
            } else if (controlIndex < autoViewTypeNames.length || !moveByGranularity(source, controlIndex - autoViewTypeNames.length)) {
                // An invisible node is replaced by its nearest visible ancestor.
                if (!service.isSupperMode() && !service.isQuickView() && !source.isVisibleToUser() && !service.isInWebView(source)) {
                    AccessibilityNodeInfo temp = NodeUtils.getParent(source);

                    while (temp != null) {
                        if (NodeUtils.isVisible(temp)) {
                            source = temp;
                            break;
                        }

                        temp = NodeUtils.getParent(temp);
                    }
                }

                // The split-row shortcuts run after the visibility substitution, so they see the
                // visible ancestor.
                if (controlIndex == 0) {
                    if (focusSplitCheckableControl(source)) {
                        return true;
                    }
                    AccessibilityNodeInfo currentRow = findSplitRowParent(source);
                    if (currentRow != null) {
                        try {
                            focusIndex = 0;
                            maxScrollAttempts = 16;
                            return findNext(currentRow, true);
                        } finally {
                            currentRow.recycle();
                        }
                    }
                }
                // Reset here because the split-row branch above returns before reaching these
                // lines.
                focusIndex = 0;
                maxScrollAttempts = 16;
                if (toChildNext(source)) {
                    return true;
                }

                return findNext(source, true);
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Collects nodes only when the root is outside a web view, the source shares the root's
     * package, and the source is not in the two excluded packages. An accepted root class collects
     * the full tree; otherwise collection stops at rootNode.
     */
    public ArrayList<AccessibilityNodeInfo> getFilteredNodeTree(AccessibilityNodeInfo source, AccessibilityNodeInfo rootNode) {
        if (service.isDebug()) service.print("getNodeTree filter", source);

        ArrayList<AccessibilityNodeInfo> result = new ArrayList<>();

        if (source != null && !service.isInWebView(rootNode) && service.checkPackageName(source, service.getPackageName(rootNode)) && !service.checkPackageName(source, "com.tencent.mm") && !service.checkPackageName(source, "com.tencent.mobileqq")) {
            HashMap<Integer, Boolean> visitedNodes = new HashMap<>();
            if (acceptClassName(rootNode)) {
                collectNodeTree(visitedNodes, result, source);
            } else {
                collectNodesUntil(visitedNodes, result, source, rootNode);
            }
            if (service.isDebug())
                service.print("getNodeTree filter", result.size());
        }

        return result;
    }

    /**
     * Tries three handlers in order and stops at the first that reports handling: a non-null hook
     * result, then the web control cycle, then the view control cycle.
     */
    public void cycleReadingSelection(AccessibilityNodeInfo source) {
        if (ReaderSelectionHooks.cycle(service, true) != null) {
            return;
        }
        if (cycleWebControlNext(source)) {
            return;
        }
        cycleViewControlNext();
    }

    /**
     * The hook returns a Boolean, and null means it did not handle the gesture, so the engine's
     * own steps run next.
     */
    public boolean handleNextControl(AccessibilityNodeInfo source) {
        Boolean consumed = ReaderSelectionHooks.adjust(service, true);
        if (consumed != null) {
            return consumed;
        }

        if (isWebReadingContext(source)) {
            return adjustWebReadingControl(source, true);
        }

        if (controlIndex == 0) {
            return false;
        }

        // This index selects the extra-action list: it advances with wrap-around, plays a sound,
        // speaks the label and marks the double tap as handled.
        if (controlIndex == viewTypeTitles.length) {
            extActionIndex++;

            if (extActionIndex >= extActions.size()) {
                extActionIndex = 0;
            }

            service.playSoundActionItem();
            service.speak(extActions.get(extActionIndex).getLabel().toString());

            setDoubleTapHandled(true);

            return true;
        }

        // The selector helper gets the swipe before the generic reading-control move.
        if (SelectorQuickOptionsHelper.handleSelectorSwipeNext(service, source, controlIndex, enabledControlIndex)) {
            return true;
        }

        if (moveWithReadingControl(source, true, true)) {
            return true;
        }

        return false;
    }

    /**
     * Delegates with item index 0.
     */
    public boolean focusFirstNode(AccessibilityNodeInfo source) {
        return moveToNextItem(source, 0);
    }

    /**
     * At controlIndex 0 it looks for an enclosing focus container first; that path returns early
     * and is left out of the timing statistics.
     */
    public boolean focusNodeTimed(AccessibilityNodeInfo node) {
        if (controlIndex == 0) {
            // Walk up at most 12 parents and focus the first focus container found
            if (AccessibilityNodeFinder2.isInsideFocusContainer(node)) {
                AccessibilityNodeInfo parent = node.getParent();
                int climbed = 0;
                while (parent != null && climbed < 12) {
                    if (AccessibilityNodeFinder2.isFocusContainer(parent)) {
                        return service.accessibilityFocus(parent, true);
                    }
                    parent = parent.getParent();
                    climbed++;
                }
            }
        }
        // Only the focusNodeByViewType call is timed; each call adds one to callCount and its
        // elapsed milliseconds to focusTotalMillis.
        long startTime = System.currentTimeMillis();
        boolean focused = focusNodeByViewType(node);
        callCount++;
        focusTotalMillis += (System.currentTimeMillis() - startTime);
        return focused;
    }
}
