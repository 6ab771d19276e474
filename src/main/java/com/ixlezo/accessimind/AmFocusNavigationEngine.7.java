/*
 * Turns a screen reader's directional, word and paragraph gestures into focus moves, caret steps,
 * seek-bar steps, launcher scrolls, dialog toggles and system shortcuts. Each move method checks
 * the service's modes in a fixed order: node-tree mode, selection mode, character mode, edit mode,
 * then handling for the kind of control. It returns true once the gesture is used. Shared node
 * fields record where a move last failed, so a repeated failure at the same node can go on to
 * switch windows or wrap around. The clear methods reset these references and the extra-action
 * cycle that moveRight builds up.
 */
package com.ixlezo.accessimind;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import com.ixlezo.accessimind.dialog.AmUrlSpanDialog;
import com.ixlezo.accessimind.dialog.SplitEditDialog;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.NodeUtils;
import com.ixlezo.accessimindsdk.core.node.ListBrowser;
import com.ixlezo.accessimindsdk.core.node.PluginExtender;

import java.util.ArrayList;

public class AmFocusNavigationEngine implements OnScrolledListener {
    /**
     * Shown or dismissed as a toggle by moveToNextParagraph when the focused node is not a focused
     * editable.
     */
    public final ListBrowser nodeController;
    /**
     * Paused or resumed by handleSelectionAction when selection mode is off.
     */
    public final PluginExtender nodeTree;
    public final AmUrlSpanDialog urlSpanDialog;
    /**
     * Set to false by resetNavigationState and clearNavigationState.
     */
    public boolean active;
    public AccessibilityNodeInfo anchorNode;
    /**
     * Records the node where moveRight last failed while loop-space moving is on; a second failure
     * on the same node goes on to window or wrap handling instead of stopping.
     */
    public AccessibilityNodeInfo anchorNode2;
    public AccessibilityNodeInfo lastScrollFocus;
    /**
     * Plays the same role for moveUp as anchorNode2 does for moveRight; a successful timed focus
     * clears it.
     */
    public AccessibilityNodeInfo lastWebNode;
    /**
     * moveUp reads this field's window when a move fails at an edge, so it must be non-null by
     * then; both clear methods set it to null.
     */
    public AccessibilityNodeInfo currentFocus;
    public AccessibilityNodeInfo focusedNode;
    /**
     * Set by resetNavigationState from the web-type table, while controlIndex comes from the
     * view-type table.
     */
    public int enabledControlIndex;
    public int controlIndex = 0;
    public AccessiMindAccessibilityService service;
    public ArrayList<AccessibilityNodeInfo> cachedNodes;
    public ArrayList<AccessibilityNodeInfo> cachedTreeNodes;
    public boolean forward;
    /**
     * The value -1 means no extra action is selected; moveRight advances it one step per gesture,
     * and clearNavigationState uses it to decide whether the action list must be reset.
     */
    public int extActionIndex;
    /**
     * Filled lazily from the current node the first time moveRight finds it empty, then kept so
     * that later gestures cycle through the same list.
     */
    public ArrayList<AccessiMindAccessibilityService.MenuItemAction> extActions = new ArrayList<>();
    /**
     * Stays true only while moveLeft or moveRight run their fallback focus search, and is set back
     * to false afterwards.
     */
    public boolean webMoveDisabled;

    /**
     * Modes are checked in priority order. A null node beeps. Selection mode always steps one
     * character back. Character mode steps back but falls through if the caret cannot move. Edit
     * mode takes the gesture without moving.
     */
    public boolean moveLeft(AccessibilityNodeInfo cur) {
        if (service.isDebug()) service.print("left", cur);
        if (cur == null) {
            service.beep();
            return true;
        }
        if (service.isSelectionMode()) {
            if (!service.toPreviousChar()) service.beep();
            return true;
        }
        if (service.isCharMode() && service.toPreviousChar()) return true;
        if (service.isEditMode()) {
            if (service.isCharMode()) service.beep();
            return true;
        }
        // In node-tree mode the gesture moves focus to the node from findFocusable; if there is
        // none, focus goes to the root and a beep marks the boundary.
        if (AccessiMindAccessibilityService.useNode) {
            AccessibilityNodeInfo parent = NodeUtils.findFocusable(cur);
            if (parent != null) {
                parent.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
                return true;
            }
            service.accessibilityFocus(service.getRootNode(cur));
            service.beep();
            return true;
        }
        // When the text-move preference is on, a focused editable moves its caret back one
        // character, and at the start the reader beeps and announces it.
        if (!service.isCharMode() && service.isEditable(cur)
                && NodeUtils.findFocusable(cur) != null && cur.isFocused()
                && AccessibilityPrefs.isEnabled(service, R.string.use_move_text_gesture, false)) {
            if (!service.toPreviousChar()) {
                service.beep();
                service.speak(R.string.command_start);
            }
            return true;
        }
        if (!service.isCharMode()) {
            int type;
            String name = NodeUtils.getClassName(cur);
            switch (name) {
                case "android.widget.SeekBar":
                    type = 0;
                    break;
                case "android.widget.AbsSeekBar":
                    type = 1;
                    break;
                case "android.widget.RatingBar":
                    type = 2;
                    break;
                default:
                    type = -1;
                    break;
            }
            // Types 0 to 2 are seek and rating bars. For gesture ids other than 1 and 4, a
            // backward scroll runs before the forward scroll; ids 1 and 4 only scroll forward.
            switch (type) {
                case 0:
                case 1:
                case 2:
                    if (AccessibilityPrefs.isEnabled(service, R.string.use_scroll_seek_gesture, true)) {
                        switch (service.getGestureId()) {
                            case 1:
                            case 4:
                                break;
                            default:
                                cur.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                                break;
                        }
                        cur.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                        break;
                    }
                    // seek gesture disabled: handle like any other view
                default:
                    // The second gesture id picks the step: 1 goes to a list item or scrolls, 2
                    // steps back through the reel, 4 steps forward, and any other value steps
                    // back. For example, id 0 calls stepBackward.
                    int gestureId2 = service.getGestureId2();
                    switch (gestureId2) {
                        case 1:
                            moveToListItemOrScroll(cur);
                            break;
                        case 2:
                            stepBackwardReel(cur);
                            break;
                        case 4:
                            stepForward(cur);
                            break;
                        default:
                            stepBackward(cur);
                            break;
                    }
                    // The launcher scroll runs only when no answer or left button was clicked.
                    // With id 0 and the reverse-scroll preference at its default of true, the
                    // result is stepBackward and then scrollLauncherBackward.
                    if (!clickAnswerOrLeftButton(cur)) {
                        switch (gestureId2) {
                            case 1:
                            case 4:
                                scrollLauncherForward(cur);
                                break;
                            case 2:
                            case 3:
                                scrollLauncherBackward(cur);
                                break;
                            default:
                                if (!AccessibilityPrefs.isEnabled(service, R.string.use_reverse_scroll_home_page, true)) {
                                    scrollLauncherForward(cur);
                                } else {
                                    scrollLauncherBackward(cur);
                                }
                                break;
                        }
                    }
                    break;
            }
            return true;
        }
        // Reached only in character mode after the previous-character move failed. It tries the
        // previous heading first, then a timed focus search. If that also fails, it beeps and
        // restarts from the active window's root.
        if (moveWebControlPrevious(cur, "HEADING")) return true;
        webMoveDisabled = true;
        if (!focusNodeTimed(cur)) {
            service.beep();
            toChildPrevious(service.getRootInActiveWindow());
        }
        webMoveDisabled = false;
        return true;
    }

    /**
     * Clears the forward flag, then in node-tree mode scans the children of the findFocusable
     * result from last to first. The child visited right after cur is its previous sibling. For
     * children [A, B, C] with cur C, i=2 sets find and i=1 focuses B. If cur is the first child,
     * focus returns to cur with a beep.
     */
    public boolean moveUp(AccessibilityNodeInfo cur) {
        if (service.isDebug()) service.print("up", cur);
        forward = false;
        if (!service.isCharMode() && AccessiMindAccessibilityService.useNode) {
            AccessibilityNodeInfo root = NodeUtils.findFocusable(cur);
            if (root == null) return true;
            boolean find = false;
            for (int i = root.getChildCount() - 1; i >= 0; i--) {
                AccessibilityNodeInfo sub = NodeUtils.getChild(root, i);
                if (find) {
                    service.accessibilityFocus(sub, false);
                    return true;
                } else if (cur.equals(sub)) find = true;
            }
            service.reAccessibilityFocus(cur);
            service.beep();
            return true;
        }
        // Moving by granularity comes first when view moving is on and character gestures and
        // view-type mode are off.
        if (!service.isCharModeGesture() && service.isUseViewMove() && !service.isUseViewTypeMoveMode())
            if (moveToPreviousGranularity(cur)) return true;
        if (cur == null) {
            service.beep();
            return true;
        }
        if (service.isSelectionMode()) {
            if (!service.toPreviousLine()) service.beep();
            return true;
        }
        if (service.isCharMode() && service.toPreviousLine()) return true;
        if (service.isEditMode()) {
            if (service.isCharMode()) service.beep();
            return true;
        }
        if (focusNodeTimed(cur)) {
            lastWebNode = null;
            return true;
        }
        // If loop-space moving is off, the reader beeps and moves on. If it is on, the first
        // failure at a node beeps, records the node and stops. A second failure at the same node
        // moves on silently.
        if (!service.isUseLoopMoveSpace() || !cur.equals(lastWebNode)) service.beep();
        if (service.isUseLoopMoveSpace() && !cur.equals(lastWebNode)) {
            lastWebNode = cur;
            return true;
        }
        lastWebNode = null;
        // The move-window preference sends focus to the previous window rather than wrapping
        // inside this one.
        if (service.isUseMoveWindow()) {
            service.toPreviousWindow(cur);
            return true;
        }
        lastWebNode = null;
        // Next it tries the last focusable node under the first child window of the current focus.
        // If that fails, loop moving wraps to the end of the active window, and otherwise focus
        // returns to the focused view.
        AccessibilityWindowInfo window = currentFocus.getWindow();
        if (window != null && window.getChildCount() > 0) {
            AccessibilityWindowInfo child = window.getChild(0);
            if (child != null && toChildPrevious(child.getRoot())) return true;
        }
        if (service.isUseLoopMove()) toChildPrevious(service.getRootInActiveWindow());
        else service.reAccessibilityFocus(service.getFocusView());
        return true;
    }

    public void clearNodeLists() {
        cachedNodes = null;
        cachedTreeNodes = null;
    }

    /**
     * In view-type mode without character gestures, a successful web-control cycle or a
     * reader-selection cycle replaces the jump to the start. Otherwise the reader jumps to the
     * start and, for character mode or a focused editable, announces the start after 200 ms.
     */
    public boolean moveToStart(AccessibilityNodeInfo info) {
        if (!service.isCharModeGesture() && service.isUseViewTypeMoveMode()) {
            if (service.isUseWebMove() && cycleWebControlPrev(info)) return true;
            if (service.isUseViewMove()) {
                cycleReaderSelection(info);
                return true;
            }
        }
        service.toStart();
        if (info != null && (service.isCharMode() || (info.isEditable() && info.isFocused())))
            service.postSpeak(200L, service.getString(R.string.command_start));
        return true;
    }

    /**
     * Unlike clearNavigationState, this leaves the extra-action cycle, anchorNode2 and lastWebNode
     * untouched.
     */
    public void clearNodeReferences() {
        lastScrollFocus = null;
        anchorNode = null;
        focusedNode = null;
        currentFocus = null;
    }

    /**
     * Outside selection mode the gesture toggles node-tree playback, pausing if it is playing and
     * otherwise resuming from source. In selection mode the selected text is appended to the copy
     * buffer and selection mode ends. With null text the reader beeps and stays in selection mode.
     */
    public boolean handleSelectionAction(AccessibilityNodeInfo source) {
        if (!service.isSelectionMode()) {
            if (nodeTree.isPlaying()) nodeTree.pause();
            else nodeTree.resume(source);
            return true;
        }
        String text = service.getTextMove().getText();
        if (text == null) {
            service.beep();
            return true;
        }
        service.speak(R.string.message_append);
        service.appendCopy(text);
        service.setSelectionMode(false);
        return true;
    }

    /**
     * Default selector sets are ensured before the labels are refreshed. Each index is the first
     * enabled entry of its own table: the view-type flags come from enabledControls(false) and the
     * web-type flags from enabledControls(true).
     */
    public void resetNavigationState() {
        SelectorQuickOptionsHelper.ensureDefaultSelectorSets(service);
        refreshReadingControlLabels();
        active = false;
        controlIndex = firstEnabledControl(viewTypeTitles.length, enabledControls(false));
        enabledControlIndex = firstEnabledControl(webTypeTitles.length, enabledControls(true));
    }

    /**
     * Priority order: an active selection is cancelled, character mode starts a selection, and
     * otherwise the URL span dialog for source is hidden or shown.
     */
    public boolean toggleSelectionMode(AccessibilityNodeInfo source) {
        if (service.isSelectionMode()) {
            service.setSelectionMode(false);
            service.speak(R.string.msg_cancel_select);
        } else if (service.isCharMode()) {
            service.speak(R.string.msg_start_select);
            service.setSelectionMode(true);
        } else if (urlSpanDialog.isShowing()) {
            urlSpanDialog.hide();
        } else {
            urlSpanDialog.show(source);
        }
        return true;
    }

    /**
     * The extra-action list, control index, double-tap flag and active flag are reset only when an
     * extra action was selected. The index always ends at -1.
     */
    public void clearNavigationState() {
        lastScrollFocus = null;
        anchorNode = null;
        focusedNode = null;
        currentFocus = null;
        if (extActionIndex != -1) {
            setDoubleTapHandled(false);
            extActions = new ArrayList<>();
            controlIndex = 0;
            active = false;
        }
        extActionIndex = -1;
    }

    /**
     * In node-tree mode focus goes down to the first child, and a childless node keeps focus with
     * a beep. This branch calls cur.getChildCount() before any null check, so cur must not be null
     * there.
     */
    public boolean moveRight(AccessibilityNodeInfo cur) {
        if (service.isDebug()) service.print("right", cur);
        if (!service.isCharMode() && AccessiMindAccessibilityService.useNode) {
            int count = cur.getChildCount();
            if (count == 0) {
                service.reAccessibilityFocus(cur);
                service.beep();
                return true;
            }
            service.accessibilityFocus(NodeUtils.getChild(cur, 0), true);
            return true;
        }
        // Unless character gestures are on, view-type mode hands the gesture to handleNextControl.
        // Otherwise view moving cycles the reading selection, or web moving cycles to the next web
        // control.
        if (!service.isCharModeGesture()) {
            if (!service.isUseViewTypeMoveMode()) {
                if (service.isUseViewMove()) {
                    cycleReadingSelection(cur);
                    return true;
                }
                if (service.isUseWebMove() && cycleWebControlNext(cur)) return true;
            } else if (handleNextControl(cur)) return true;
        }
        if (cur == null) {
            service.beep();
            return true;
        }
        if (service.isSelectionMode()) {
            if (!service.toNextChar()) service.beep();
            return true;
        }
        if (service.isCharMode() && service.toNextChar()) return true;
        if (service.isEditMode()) {
            service.beep();
            return true;
        }
        // In character mode a failed next-character move falls back to a timed focus move, and the
        // gesture is always used here.
        if (service.isCharMode()) {
            if (!focusNodeWithTiming(cur)) service.beep();
            return true;
        }
        if (!service.isCharMode() && service.isEditable(cur)) {
            AccessibilityNodeInfo root = NodeUtils.findFocusable(cur);
            if (root != null && cur.isFocused() && AccessibilityPrefs.isEnabled(service, R.string.use_move_text_gesture, false)) {
                if (!service.toNextChar()) {
                    service.beep();
                    service.speak(R.string.command_end);
                }
                return true;
            }
        }
        if (!service.isCharMode()) {
            int type;
            String name = NodeUtils.getClassName(cur);
            switch (name) {
                case "android.widget.SeekBar":
                    type = 0;
                    break;
                case "android.widget.AbsSeekBar":
                    type = 1;
                    break;
                case "android.widget.RatingBar":
                    type = 2;
                    break;
                default:
                    type = -1;
                    break;
            }
            // The extra-action and stepping block runs when the node is not a seek or rating bar,
            // or when the seek gesture preference is off.
            if (type != 0 && type != 1 && type != 2
                    || !AccessibilityPrefs.isEnabled(service, R.string.use_scroll_seek_gesture, true)) {
                // Step through the node's extra accessibility actions, one per gesture
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && AccessibilityPrefs.isEnabled(service, R.string.use_ext_actions_gesture, false)) {
                    // The extra-action cycle needs Android 11 or later and its preference. With
                    // two actions, gestures give index 0, then 1, then -1 with a beep and the
                    // default label, then 0 again. Double tap is enabled only while an action is
                    // selected.
                    if (extActions.isEmpty()) {
                        extActions = service.getExtActions(cur);
                        extActionIndex = -1;
                    }
                    if (!extActions.isEmpty()) {
                        if (++extActionIndex < extActions.size()) {
                            setDoubleTapHandled(true);
                            service.speak(extActions.get(extActionIndex).getLabel().toString());
                            service.playSoundActionItem();
                        } else {
                            extActionIndex = -1;
                            service.speak(service.getString(R.string.value_default));
                            setDoubleTapHandled(false);
                            service.beep();
                        }
                    }
                }
                int gestureId2 = service.getGestureId2();
                // For one specific package name, or when a wx node exists, the step runs only if
                // no answer or right button was clicked, and no launcher scroll follows. Otherwise
                // the step runs first and the launcher scrolls only when that click fails.
                if (!service.checkPackageName(cur, "com.tencent.mm") && service.getWxNode() == null) {
                    switch (gestureId2) {
                        case 1:
                            moveToListItemOrScroll(cur);
                            break;
                        case 2:
                            stepBackwardReel(cur);
                            break;
                        case 3:
                            stepBackward(cur);
                            break;
                        default:
                            stepForward(cur);
                            break;
                    }
                    if (!clickAnswerOrRightButton(cur)) {
                        // This launcher mapping mirrors moveLeft for the default case: with the
                        // reverse-scroll preference left at true, the launcher scrolls forward.
                        switch (gestureId2) {
                            case 1:
                                scrollLauncherForward(cur);
                                break;
                            case 2:
                            case 3:
                                scrollLauncherBackward(cur);
                                break;
                            case 4:
                                scrollLauncherForward(cur);
                                break;
                            default:
                                if (!AccessibilityPrefs.isEnabled(service, R.string.use_reverse_scroll_home_page, true)) {
                                    scrollLauncherBackward(cur);
                                } else {
                                    scrollLauncherForward(cur);
                                }
                                break;
                        }
                    }
                } else if (!clickAnswerOrRightButton(cur)) {
                    switch (gestureId2) {
                        case 1:
                            moveToListItemOrScroll(cur);
                            break;
                        case 2:
                            stepBackwardReel(cur);
                            break;
                        case 3:
                            stepBackward(cur);
                            break;
                        default:
                            stepForward(cur);
                            break;
                    }
                }
            } else {
                // Seek branch: gesture ids 2 and 3 scroll backward and then forward, 1 and 4
                // scroll forward once, and other ids send two forward scrolls.
                switch (service.getGestureId()) {
                    case 1:
                    case 4:
                        break;
                    case 2:
                    case 3:
                        cur.performAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                        break;
                    default:
                        cur.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                        break;
                }
                cur.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
            }
            return true;
        }
        if (toChildNext(cur)) return true;
        if (moveWebControlNext(cur, "HEADING")) return true;
        webMoveDisabled = true;
        if (moveToNext(cur, false)) {
            anchorNode2 = null;
            webMoveDisabled = false;
            return true;
        }
        if (!service.isUseLoopMoveSpace() || !cur.equals(anchorNode2)) {
            service.beep();
        }
        if (service.isUseLoopMoveSpace() && !cur.equals(anchorNode2)) {
            anchorNode2 = cur;
            return true;
        }
        anchorNode2 = null;
        AccessibilityWindowInfo window = currentFocus.getWindow();
        if (window != null && window.getChildCount() > 0) {
            AccessibilityWindowInfo child = window.getChild(0);
            if (child != null && toChildNext(child.getRoot())) return true;
        }
        if (service.isUseLoopMove()) {
            toChildNext(service.getRootInActiveWindow());
        } else {
            service.reAccessibilityFocus(service.getFocusView());
        }
        return true;
    }

    /**
     * Selection and edit modes step back one word. Character mode falls back to a timed focus move
     * when no word is left.
     */
    public boolean moveToPreviousWord(AccessibilityNodeInfo cur) {
        if (service.isSelectionMode() || service.isEditMode()) {
            if (!service.toPreviousWord()) service.beep();
            return true;
        }
        if (service.isCharMode()) {
            if (!service.toPreviousWord() && !focusNodeTimed(cur)) service.beep();
            return true;
        }
        // A focused editable with text, while the input window is shown and the text-stat
        // preference is on, reads its text through splitSpeak. All other cases open recents.
        if (cur != null && cur.isEditable() && cur.isFocused() && service.hasNodeInfoText(cur)
                && service.isShowInputWindow() && AccessibilityPrefs.isEnabled(service, R.string.use_text_stat, false)) {
            String text = service.getNodeInfoText(cur);
            if (!TextUtils.isEmpty(text)) {
                service.splitSpeak(text);
                return true;
            }
        }
        service.toRecents();
        return true;
    }

    /**
     * Works on the filtered node tree. If a chat anchor index is found, it steps backward from
     * there. Otherwise it scans from the end as traced below.
     */
    public boolean focusPreviousNode(AccessibilityNodeInfo cur, AccessibilityNodeInfo target, boolean focusAtOnce) {
        if (cur == null) return false;
        ArrayList<AccessibilityNodeInfo> nodes = getFilteredNodeTree(cur, target);
        if (nodes.isEmpty()) return false;
        int anchorIndex = chatAnchorIndex(nodes, target);
        if (anchorIndex >= 0) {
            return focusFromChatAnchor(nodes, anchorIndex, -1);
        }
        // From the end, the first non-null node that differs from target only sets find and is
        // skipped. After that, target is skipped and the first candidate that accepts focus wins.
        // For [A, B, T, C] with target T, C sets find, T is skipped and B gets focus.
        boolean find = false;
        for (int i = nodes.size() - 1; i >= 0; i--) {
            AccessibilityNodeInfo node = nodes.get(i);
            if (node == null) continue;
            if (!find) {
                if (!node.equals(target)) {
                    if (service.isDebug()) service.print("getNodeTree ok ", i);
                    find = true;
                }
                continue;
            }
            if (node.equals(target)) continue;
            if (isFocusCandidate(node) && service.accessibilityFocus(node, false)) {
                if (service.isDebug()) service.print("getNodeTree find", node);
                return true;
            }
            if (node.equals(target)) continue;
            if (service.isDebug()) service.print("getNodeTree ok ", i);
        }
        if (service.isDebug()) service.print("getNodeTree ok ", find);
        // When auto mode is off, a second pass from the end tries every candidate, target
        // included, and calls accessibilityFocus with true.
        if (!service.isAutoEnabled()) {
            for (int i = nodes.size() - 1; i >= 0; i--) {
                AccessibilityNodeInfo node = nodes.get(i);
                if (isFocusCandidate(node) && service.accessibilityFocus(node, true)) {
                    if (service.isDebug()) service.print("getNodeTree find child", node);
                    return true;
                }
            }
        }
        if (service.isDebug()) service.print("getNodeTree no found");
        return false;
    }

    /**
     * Selection and character modes move back one paragraph and beep at the start. A focused
     * editable starts input. Any other case opens notifications.
     */
    public boolean moveToPreviousParagraph(AccessibilityNodeInfo source) {
        if (service.isSelectionMode()) {
            if (!service.toPreviousParagraph()) {
                service.beep();
            }
            return true;
        }

        if (service.isCharMode()) {
            if (!service.toPreviousParagraph()) {
                service.beep();
            }
            return true;
        }

        if (source != null && source.isEditable() && source.isFocused()) {
            service.startInputting();
            return true;
        }

        service.toNotifications();
        return true;
    }

    /**
     * Selection and character modes move forward one paragraph. A focused editable opens a
     * split-edit dialog, and otherwise the node controller is toggled.
     */
    public boolean moveToNextParagraph(AccessibilityNodeInfo source) {
        if (service.isSelectionMode()) {
            if (!service.toNextParagraph()) {
                service.beep();
            }
            return true;
        }

        if (service.isCharMode()) {
            if (!service.toNextParagraph()) {
                service.beep();
            }
            return true;
        }

        if (source != null && source.isEditable() && source.isFocused()) {
            new SplitEditDialog(service, source).show();
        } else if (nodeController.isShowing()) {
            nodeController.dismiss();
        } else {
            nodeController.show();
        }
        return true;
    }

}
