/*
 * Moves a screen reader's accessibility focus through the node tree. It steps to the next or
 * previous focus candidate by a depth-first search, jumps between headings or web control types,
 * and reacts to scroll completion, menu, copy and end-of-content gestures. The search methods
 * share a visited map keyed by node hash code, so cycles in traversal-before/after chains and
 * subtrees already seen are not entered twice. Fields such as controlIndex, enabledControlIndex,
 * extActions, focusedNode, lastScrollFocus, anchorNode and anchorNode2 carry state from one
 * gesture to a later gesture or scroll callback. Nested listener classes send focus events, OCR
 * results and translation results back to the service for speech.
 */
package com.ixlezo.accessimind;

import android.content.Context;
import android.content.res.Resources;
import android.os.LocaleList;
import android.os.Looper;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimind.dialog.AmGlobalMenuDialog;
import com.ixlezo.accessimind.dialog.AmTranslateDialog;
import com.ixlezo.accessimind.translation.ContextMenuLocalizer;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.NodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import unnamed.TransResultListener;

/**
 * As the OnScrolledListener, onScrolled is the callback that uses the pending focus state recorded
 * before a scroll.
 */
public class AmFocusNavigationEngine implements OnScrolledListener {

    private static final String YOU_TU_KEY = "_YouTu_Key";

    public AccessiMindAccessibilityService service;
    public AccessibilityNodeInfo currentFocus;

    public AccessibilityNodeInfo focusedNode;
    public AccessibilityNodeInfo lastScrollFocus;
    public AccessibilityNodeInfo anchorNode;
    public boolean forward;
    /**
     * Index into controlTypeNames for native view navigation, set by selectReadingControl when web
     * is false; onScrolled treats the value 12 (LIST) specially.
     */
    public int controlIndex = 0;
    /**
     * Index chosen from the web title array by selectReadingControl when web is true.
     */
    public int enabledControlIndex;
    /**
     * Selected entry of extActions; -1 means none is selected, and performExtAction then does
     * nothing.
     */
    public int extActionIndex;
    public ArrayList<AccessiMindAccessibilityService.MenuItemAction> extActions = new ArrayList<>();
    public boolean active;
    /**
     * Entry 0 is empty, so moveByWebElement accepts only indexes from 1 up to length minus one.
     */
    public String[] controlTypeNames = {"", "HEADING", "LINK", "BUTTON", "LANDMARK", "TEXT_FIELD", "FOCUSABLE", "CONTROL", "GRAPHIC", "CHECKBOX", "COMBOBOX", "TABLE", "LIST", "LIST_ITEM"};
    /**
     * Node at which a forward move last hit the end with loop-move-space enabled; a second press
     * on the same node wraps around instead of stopping.
     */
    public AccessibilityNodeInfo anchorNode2;
    public AmGlobalMenuDialog globalMenu;
    /**
     * Locale tags used for the last loaded title arrays; it starts null, so the first refresh
     * always loads.
     */
    private String readingControlLocaleTag;

    /**
     * When the focus event's source equals the tracked node, its timed focus handling runs; any
     * other source only plays the focus sound.
     */
    public class AccessibilityFocusListener implements OnAccessibilityFocusedListener {
        final AccessibilityNodeInfo node;

        public AccessibilityFocusListener(AccessibilityNodeInfo node) {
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
     * Unchecked search: a child must be on screen and a focus candidate to receive focus,
     * otherwise the search descends into it.
     */
    public boolean toChildNext(AccessibilityNodeInfo node) {
        return toChildNextChecked(node, false);
    }

    /**
     * For the two listed packages, the start node's traversal-after chain is marked visited first,
     * so the search does not land on nodes that already follow the start in that chain. The loop
     * stops at the first repeated hash, which ends cyclic chains. With checked true, the first
     * non-null child reached is focused without the on-screen test.
     */
    public boolean toChildNextChecked(AccessibilityNodeInfo node, boolean checked) {
        if (service.isDebug())
            service.print("toChildNext child", node);
        if (node == null) return false;
        // Keys are hash codes, so two distinct nodes with equal hash codes count as one visited
        // node.
        HashMap<Integer, Boolean> hashMap = new HashMap<>();
        if (service.checkPackageName(node, "com.xingin.xhs", "com.bbk.launcher2")) {
            AccessibilityNodeInfo traversalAfterNode = node.getTraversalAfter();
            while (traversalAfterNode != null) {
                int hashCode = traversalAfterNode.hashCode();
                if (hashMap.containsKey(hashCode)) break;
                hashMap.put(hashCode, true);
                traversalAfterNode = traversalAfterNode.getTraversalAfter();
            }
        }
        return searchChildNext(hashMap, node, checked);
    }

    public boolean moveByWebElement(AccessibilityNodeInfo focusNode, int controlIndex, boolean forward) {
        // Short-circuit order: an out-of-range index fails before any web context check or move is
        // attempted.
        return controlIndex > 0 && controlIndex < controlTypeNames.length
                && isWebReadingContext(focusNode)
                && adjustWebReadingControl(focusNode, controlIndex, forward);
    }

    /**
     * Returns false only when the focus update fails and no control type is given; any exception
     * is swallowed and reported as false.
     */
    public boolean moveWebControlNext(AccessibilityNodeInfo focusNode, String controlType) {
        try {
            if (!updateFocusedNode(focusNode) && TextUtils.isEmpty(controlType)) {
                return false;
            }
            return moveToHtmlNext(focusNode, controlType);
        } catch (Exception ignored) {
            return false;
        }
    }

    public boolean moveWebControlPrevious(AccessibilityNodeInfo focusNode, String controlType) {
        try {
            if (!updateFocusedNode(focusNode) && TextUtils.isEmpty(controlType)) {
                return false;
            }
            return moveToHtmlPrevious(focusNode, controlType);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Inside a WebView this defers to HTML heading navigation. Otherwise it collects native
     * headings with their vertical positions and picks the first one below the threshold going
     * forward, or the last one above it going back. Example: positions 100, 400, 900 and threshold
     * 400 give 900 forward (400 is not greater) and 100 backward.
     */
    public boolean moveHeading(boolean forward) {
        AccessibilityNodeInfo fv = service.getFocusView();
        if (fv != null && service.isInWebView(fv)) {
            boolean result = forward
                ? moveWebControlNext(fv, "HEADING")
                : moveWebControlPrevious(fv, "HEADING");
            return result;
        }
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (root == null) {
            service.beep();
            return false;
        }
        ArrayList<AccessibilityNodeInfo> headings = new ArrayList<>();
        ArrayList<Integer> positions = new ArrayList<>();
        // Slot 1 is the threshold; it stays -1 unless collectNativeHeadings sets it, and then
        // forward takes any heading at position 0 or lower down, while backward takes the last
        // heading.
        int[] currentY = { 0, -1 };
        collectNativeHeadings(root, fv, headings, positions, currentY,
            new HashMap<Integer, Boolean>());
        if (headings.isEmpty()) {
            service.beep();
            return false;
        }
        int threshold = currentY[1];
        AccessibilityNodeInfo target = null;
        if (forward) {
            for (int i = 0; i < headings.size(); i++) {
                if (positions.get(i) > threshold &&
                        (fv == null || !headings.get(i).equals(fv))) {
                    target = headings.get(i);
                    break;
                }
            }
        } else {
            for (int i = headings.size() - 1; i >= 0; i--) {
                if ((threshold < 0 || positions.get(i) < threshold) &&
                        (fv == null || !headings.get(i).equals(fv))) {
                    target = headings.get(i);
                    break;
                }
            }
        }
        if (target == null) {
            service.beep();
            return false;
        }
        // The second argument is true when moving backward, the same flag searchChildPrevious
        // passes.
        return focusNode(target, !forward);
    }

    /**
     * Depth-first in child order. The first child that qualifies is focused and the search stops
     * with true, even when focusNode fails; outside web content that failure beeps. A child that
     * does not qualify is searched recursively instead.
     */
    public boolean searchChildNext(HashMap<Integer, Boolean> hashMap, AccessibilityNodeInfo accessibilityNodeInfo, boolean checked) {
        if (service.isDebug()) service.print("toChildNext_aux", accessibilityNodeInfo);
        if (accessibilityNodeInfo == null) {
            return false;
        }
        // Pages of a view pager that are off screen are never entered.
        if (isOffscreenViewPagerPage(accessibilityNodeInfo)) return false;
        // A list boundary handled here ends the search before the visited check, so the node is
        // not marked.
        if (!checked && enterListBoundary(accessibilityNodeInfo, true)) {
            return true;
        }
        // A WebView with no web content is not descended into.
        if (service.isWebView(accessibilityNodeInfo) && !NodeUtils.hasWebContent(accessibilityNodeInfo)) {
            return false;
        }
        // Image nodes with children inside web content are treated as dead ends rather than
        // containers.
        if (service.isInWebView(accessibilityNodeInfo) && accessibilityNodeInfo.getChildCount() > 0 && service.checkClassName(accessibilityNodeInfo, "android.widget.Image")) {
            return false;
        }
        int hashCode = accessibilityNodeInfo.hashCode();
        // Marking happens before recursion, so a node reached again through another path returns
        // false.
        if (hashMap.containsKey(hashCode)) {
            return false;
        }
        hashMap.put(hashCode, true);
        int childCount = accessibilityNodeInfo.getChildCount();
        List<AccessibilityNodeInfo> childList = null;
        // For some launcher layouts the children are visited in sorted order, and childCount is
        // replaced by the sorted list's size.
        if (shouldSortLauncherChildren(accessibilityNodeInfo, childCount)) {
            childList = sortedChildren(accessibilityNodeInfo);
        }
        if (childList != null) {
            childCount = childList.size();
        }
        for (int i = 0; i < childCount; i++) {
            AccessibilityNodeInfo child;
            if (childList != null) {
                child = childList.get(i);
            } else {
                child = NodeUtils.getChild(accessibilityNodeInfo, i);
            }
            if (child != null) {
                if (checked || (isNodeOnScreen(child) && isFocusCandidate(child))) {
                    // For the launcher package, the child's traversal-after chain is followed and
                    // each node marked. Example: child → A → B → A marks A and B, leaves afterNode
                    // at B, and stops at the repeated A.
                    if (service.checkPackageName(accessibilityNodeInfo, "com.bbk.launcher2")) {
                        AccessibilityNodeInfo traversalAfterNode = child.getTraversalAfter();
                        if (service.isDebug())
                            service.print("findNext:after ", traversalAfterNode);
                        // Follow the traversal-after chain to its last unvisited node
                        AccessibilityNodeInfo afterNode = traversalAfterNode;
                        while (traversalAfterNode != null) {
                            int hashCode2 = traversalAfterNode.hashCode();
                            if (hashMap.containsKey(hashCode2)) break;
                            hashMap.put(hashCode2, true);
                            afterNode = traversalAfterNode;
                            traversalAfterNode = traversalAfterNode.getTraversalAfter();
                        }
                        if (service.isDebug())
                            service.print("findNext:after ", afterNode);
                        // toChildNext starts a fresh visited map from the chain end; if it fails,
                        // the child itself is focused below.
                        if (afterNode != null && toChildNext(afterNode)) {
                            return true;
                        }
                    }
                    if (!focusNode(child, false) && !service.isInWebView(child)) {
                        service.beep();
                    }
                    return true;
                } else if (searchChildNext(hashMap, child, checked)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean toChildPrevious(AccessibilityNodeInfo node) {
        return toChildPreviousChecked(node, false);
    }

    @Override
    public boolean onScrolled(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (service.isDebug()) service.print("onScrolled", accessibilityNodeInfo);
        if (focusedNode != null) {
            focusedNode = accessibilityNodeInfo;
            if (!(service.noneFocusView(accessibilityNodeInfo) || service.isSeekBar(focusedNode))) {
                if (service.isUseScrollListContent() || service.isUseScrollListIndex()) {
                    service.reAccessibilityFocus(focusedNode);
                } else {
                    service.setAccessibilityFocus(focusedNode);
                }
            }
            focusedNode = null;
        }
        // With LIST (index 12) selected, pending continuations are dropped rather than resumed.
        if (controlIndex == 12) {
            lastScrollFocus = null;
            anchorNode = null;
            return true;
        }
        if (lastScrollFocus != null) {
            NodeUtils.recycleNode(lastScrollFocus);
            // If the resumed move fails, false is returned with lastScrollFocus still set and
            // anchorNode left untouched.
            if (!service.toNext(lastScrollFocus, true)) {
                return false;
            }
            lastScrollFocus = null;
        }
        if (anchorNode != null) {
            NodeUtils.recycleNode(anchorNode);
            if (!service.toPrevious(anchorNode, true)) {
                return false;
            }
            anchorNode = null;
        }
        return true;
    }

    /**
     * Mirrors toChildNextChecked in the backward direction, marking the start node's
     * traversal-before chain as visited.
     */
    public boolean toChildPreviousChecked(AccessibilityNodeInfo accessibilityNodeInfo, boolean checked) {
        if (service.isDebug())
            service.print("toChildPrevious child", accessibilityNodeInfo);
        if (accessibilityNodeInfo == null) {
            return false;
        }
        HashMap<Integer, Boolean> hashMap = new HashMap<>();
        if (service.checkPackageName(accessibilityNodeInfo, "com.xingin.xhs", "com.bbk.launcher2")) {
            for (AccessibilityNodeInfo traversalBeforeNode = accessibilityNodeInfo.getTraversalBefore(); traversalBeforeNode != null; traversalBeforeNode = traversalBeforeNode.getTraversalBefore()) {
                service.print("toChildPrevious getTraversalBefore", traversalBeforeNode);
                int hashCode = traversalBeforeNode.hashCode();
                if (hashMap.containsKey(hashCode)) break;
                hashMap.put(hashCode, true);
            }
        }
        return searchChildPrevious(hashMap, accessibilityNodeInfo, checked);
    }

    /**
     * Steps forward, trying each mode in a fixed order: node mode, view-type move, selection,
     * character, edit, then normal focus movement with end-of-content handling. Every path returns
     * true; failures are signalled by a beep.
     */
    public boolean moveDown(AccessibilityNodeInfo focusNode) {
        if (service.isDebug()) {
            service.print("down", focusNode);
        }
        forward = true;
        // Node mode moves only among the direct children of the list container, focusing the child
        // right after focusNode. If focusNode is the last child or not a direct child, it
        // refocuses and beeps. Without a container nothing happens.
        if (!service.isCharMode() && AccessiMindAccessibilityService.useNode) {
            AccessibilityNodeInfo listContainerNode = NodeUtils.getListContainer(focusNode);
            if (listContainerNode != null) {
                int childCount = listContainerNode.getChildCount();
                boolean searching = false;
                for (int i = 0; i < childCount; i++) {
                    AccessibilityNodeInfo child = NodeUtils.getChild(listContainerNode, i);
                    if (searching) {
                        service.accessibilityFocus(child, true);
                        return true;
                    } else if (focusNode.equals(child)) {
                        searching = true;
                    }
                }
                service.reAccessibilityFocus(focusNode);
                service.beep();
            }
            return true;
        }
        if (!service.isCharModeGesture() && service.isUseViewMove() && !service.isUseViewTypeMoveMode() && handleNextControl(focusNode)) {
            return true;
        }
        if (focusNode == null) {
            service.beep();
            return true;
        }
        if (service.isSelectionMode()) {
            if (!service.toNextLine()) {
                service.beep();
            }
            return true;
        }
        // In character mode a failed next-line move falls through to the edit-mode check below,
        // which then beeps.
        if (service.isCharMode() && service.toNextLine()) {
            return true;
        }
        if (service.isEditMode()) {
            if (service.isCharMode()) {
                service.beep();
            }
            return true;
        }
        if (service.isDebug()) {
            service.print("tonext start");
        }
        // Success clears the wrap anchor, so a later end-of-content press starts the two-press
        // sequence again.
        if (focusNodeWithTiming(focusNode)) {
            anchorNode2 = null;
            if (service.isDebug()) {
                service.print("tonext end");
            }
            return true;
        }
        // Without loop-move-space, the end beeps and wraps at once. With it, the first press at
        // node X beeps and stores X in anchorNode2; a second press at X wraps silently.
        if (!service.isUseLoopMoveSpace() || !focusNode.equals(anchorNode2)) {
            service.beep();
        }
        if (!service.isUseLoopMoveSpace() || focusNode.equals(anchorNode2)) {
            anchorNode2 = null;
            // The move-window option moves to the next window instead of wrapping inside this one.
            if (service.isUseMoveWindow()) {
                service.toNextWindow(focusNode);
                return true;
            }
            anchorNode2 = null;
            // Wrapping tries the root of the current window's first child window, then the active
            // root when loop move is on, and otherwise refocuses the current focus view.
            AccessibilityWindowInfo window = currentFocus.getWindow();
            if (window != null && window.getChildCount() > 0) {
                AccessibilityWindowInfo child2 = window.getChild(0);
                if (child2 != null && toChildNext(child2.getRoot())) {
                    return true;
                }
            }
            if (service.isUseLoopMove()) {
                toChildNext(service.getRootInActiveWindow());
                return true;
            }
            service.reAccessibilityFocus(service.getFocusView());
            return true;
        }
        // First press at the end: remember the node so the next press wraps around
        anchorNode2 = focusNode;
        return true;
    }

    /**
     * Walks children from last to first and searches each child's subtree before the child itself,
     * so the deepest last candidate is found first. On the launcher package, the end of a child's
     * traversal-before chain is tried first, and only if it is on screen and a focus candidate.
     */
    public boolean searchChildPrevious(HashMap<Integer, Boolean> visited, AccessibilityNodeInfo accessibilityNodeInfo, boolean checked) {
        if (accessibilityNodeInfo == null) {
            return false;
        }
        if (isOffscreenViewPagerPage(accessibilityNodeInfo)) return false;
        if (!checked && enterListBoundary(accessibilityNodeInfo, false)) {
            return true;
        }
        if (service.isWebView(accessibilityNodeInfo) && !NodeUtils.hasWebContent(accessibilityNodeInfo)) {
            return false;
        }
        if (service.isInWebView(accessibilityNodeInfo) && accessibilityNodeInfo.getChildCount() > 0 && service.checkClassName(accessibilityNodeInfo, "android.widget.Image")) {
            return false;
        }
        int hashCode = accessibilityNodeInfo.hashCode();
        if (visited.containsKey(hashCode)) {
            return false;
        }
        visited.put(hashCode, true);
        int childCount = accessibilityNodeInfo.getChildCount();
        List<AccessibilityNodeInfo> childList = null;
        if (shouldSortLauncherChildren(accessibilityNodeInfo, childCount)) {
            childList = sortedChildren(accessibilityNodeInfo);
        }
        for (int i = (childList != null ? childList.size() : childCount) - 1; i >= 0; i--) {
            AccessibilityNodeInfo child = childList != null ? childList.get(i) : NodeUtils.getChild(accessibilityNodeInfo, i);
            if (child != null) {
                if (service.checkPackageName(accessibilityNodeInfo, "com.bbk.launcher2")) {
                    AccessibilityNodeInfo traversalBeforeNode = child.getTraversalBefore();
                    if (service.isDebug())
                        service.print("toChildPrevious:after ", traversalBeforeNode);
                    // Follow the traversal-before chain to its last unvisited node
                    AccessibilityNodeInfo beforeNode = traversalBeforeNode;
                    while (traversalBeforeNode != null) {
                        int hashCode2 = traversalBeforeNode.hashCode();
                        if (visited.containsKey(hashCode2)) break;
                        visited.put(hashCode2, true);
                        beforeNode = traversalBeforeNode;
                        traversalBeforeNode = traversalBeforeNode.getTraversalBefore();
                    }
                    if (service.isDebug())
                        service.print("toChildPrevious:after ", beforeNode);
                    // Unlike the forward search, a failed focus on the chain end falls through to
                    // the normal recursive search.
                    if (beforeNode != null && isNodeOnScreen(beforeNode) && isFocusCandidate(beforeNode) && focusNode(beforeNode, true)) {
                        return true;
                    }
                }
                if (searchChildPrevious(visited, child, checked)) {
                    return true;
                }
                // A child qualifies only after its own subtree has yielded nothing; as in the
                // forward search, a failed focus still returns true.
                if (checked || (isNodeOnScreen(child) && isFocusCandidate(child))) {
                    if (!focusNode(child, true) && !service.isInWebView(child)) {
                        service.beep();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When speech is off, this starts listening instead of setting the flag directly; the result
     * is always true.
     */
    public boolean toggleAutoSpeech(AccessibilityNodeInfo node) {
        if (service.isAutoSpeechEnabled()) {
            service.setAutoSpeechEnabled(false);
        } else {
            service.startListening();
        }
        return true;
    }

    /**
     * Reloads the web and view title arrays from the localized context only when the locale tags
     * changed since the last load.
     */
    public void refreshReadingControlLabels() {
        Context context = ContextMenuLocalizer.getLocalizedContext(service);
        if (context == null || context.getResources() == null) return;
        Resources resources = context.getResources();
        String localeTag = "";
        LocaleList locales = resources.getConfiguration().getLocales();
        if (locales != null) {
            localeTag = locales.toLanguageTags();
        }
        if (localeTag.equals(readingControlLocaleTag)) return;
        String[] webTitles = resources.getStringArray(R.array.web_type_title);
        String[] viewTitles = resources.getStringArray(R.array.view_type_title);
        webTypeTitles = webTitles;
        viewTypeTitles = viewTitles;
        readingControlLocaleTag = localeTag;
    }

    /**
     * Outside selection mode this toggles the reading menu: if category 0 is showing, it closes;
     * otherwise any open menu is closed and the reading menu opens for the node. In selection mode
     * it copies the selected text and leaves selection mode, beeping when nothing is selected.
     */
    public boolean handleMenuOrCopy(AccessibilityNodeInfo node) {
        if (!service.isSelectionMode()) {
            if (globalMenu.isCategoryShowing(0)) {
                globalMenu.dismissMenu();
            } else {
                if (globalMenu.isMenuShowing()) {
                    globalMenu.dismissMenu();
                }
                globalMenu.openReadingMenu(node);
            }
            return true;
        }
        String selectedText = service.getTextMove().getSelectedText();
        if (selectedText == null) {
            service.beep();
            return true;
        }
        service.speak(R.string.message_copy);
        service.copy(selectedText);
        service.setSelectionMode(false);
        return true;
    }

    /**
     * Must run on the main looper. Labels are refreshed first, so the bounds check uses arrays for
     * the current locale. The active flag, double-tap state and extra-action selection are reset
     * before the index is stored.
     */
    public boolean selectReadingControl(boolean web, int index) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }
        refreshReadingControlLabels();
        String[] titles = web ? webTypeTitles : viewTypeTitles;
        if (index < 0 || index >= titles.length) {
            return false;
        }
        active = false;
        setDoubleTapHandled(false);
        extActionIndex = -1;
        extActions = new ArrayList<>();
        if (web) {
            enabledControlIndex = index;
        } else {
            controlIndex = index;
        }
        return true;
    }

    /**
     * Same toggle as handleMenuOrCopy, but it opens the menu through reading(node).
     */
    public void showReadingMenu(AccessibilityNodeInfo node) {
        if (globalMenu.isCategoryShowing(0)) {
            globalMenu.dismissMenu();
            return;
        }
        if (globalMenu.isMenuShowing()) {
            globalMenu.dismissMenu();
        }
        globalMenu.reading(node);
    }

    /**
     * In view-type move mode this gesture cycles control types: web cycling first, then view
     * cycling. Otherwise it jumps to the end and, in character mode or in a focused editable node,
     * speaks the end command after a 200 ms delay.
     */
    public boolean moveToEnd(AccessibilityNodeInfo node) {
        if (!service.isCharModeGesture() && service.isUseViewTypeMoveMode()) {
            if (service.isUseWebMove() && cycleWebControlNext(node)) {
                return true;
            }
            if (service.isUseViewMove()) {
                cycleReadingSelection(node);
                return true;
            }
        }
        service.toEnd();
        if (node != null && (service.isCharMode() || (node.isEditable() && node.isFocused()))) {
            service.postSpeak(200L, service.getString(R.string.command_end));
        }
        return true;
    }

    /**
     * Runs the selected extra action, then reloads the list from the current focus view;
     * extActionIndex is kept as it was.
     */
    public boolean performExtAction() {
        if (extActionIndex == -1 || extActions == null || extActions.size() <= extActionIndex) {
            return false;
        }
        extActions.get(extActionIndex).perform();
        extActions = service.getExtActions(service.getFocusView());
        return true;
    }

    /**
     * Searches depth-first only in nodes whose package name contains the substring tested below,
     * skipping children that have a view id resource name. It focuses the first child that
     * shouldFocusNode accepts and that takes focus; otherwise it recurses into that child.
     */
    public boolean focusGoogleNode(AccessibilityNodeInfo node) {
        if (node == null) return false;
        CharSequence packageName = node.getPackageName();
        if (packageName == null || !packageName.toString().contains("google")) return false;
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            AccessibilityNodeInfo child = NodeUtils.getChild(node, i);
            // Skipping a child equal to its parent avoids endless recursion on a node that lists
            // itself.
            if (child != null && !child.equals(node) && child.getViewIdResourceName() == null && ((shouldFocusNode(child) && service.accessibilityFocus(child)) || focusGoogleNode(child))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Speaks the recognized text on success and the error message on failure.
     */
    public class OcrCallback implements OcrResult.OCRListener {
        @Override
        public void onDone(OcrResult result) {
            service.speak(result.getString());
        }

        @Override
        public void onError(String error) {
            service.speak(error);
        }
    }

    /**
     * Each translation is put at the front of the shared history, newest first, and then spoken.
     */
    public class TranslateResultListener implements TransResultListener {
        @Override
        public void onTransResult(String result) {
            AmTranslateDialog.translationHistory.add(0, result);
            service.speak(result);
        }
    }
}
