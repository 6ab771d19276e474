/*
 * Carries out a voice command target inside the accessibility service. It tries registered reader
 * actions first, then a phrase lookup in LegacyVoiceTargetMap, then local handling of copy, paste,
 * next heading, next link and help. Next heading and next link first try the web next-element
 * action on the focused node or an ancestor. Otherwise build flattens the active window's node
 * tree into a depth-first list, with each node's children ordered by VoiceItemComparator, and next
 * scans that list for the first focusable match after the current focus. Nodes obtained here are
 * recycled in finally blocks, with next and nextWebElement tracking theirs in identity sets.
 */
package com.ixlezo.accessimind.voice;

import android.content.Intent;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import unnamed.Logger5;
import unnamed.PresentOptional;

final class LegacyVoiceCommandBridge {

    /**
     * Caps both the number of nodes build visits and the number of child nodes it may obtain
     * during one traversal.
     */
    private static final int LIMIT = 1024;

    private LegacyVoiceCommandBridge() {
    }

    /**
     * action is tried in the registry as given; otherwise it is mapped to a canonical name, which
     * is tried in the registry again before the local cases. A null service or an unknown phrase
     * returns false.
     */
    public static boolean perform(AccessiMindAccessibilityService service, String action) {
        if (service == null) {
            return false;
        }
        ReaderActionRegistry.Entry direct = ReaderActionRegistry.resolve(action);
        if (direct != null) {
            // A registry entry is final: if it is unsupported, the method returns false instead of
            // falling back to the phrase map.
            return direct.isSupported(service) && direct.perform(service, service.getFocusView());
        }
        String canonical = LegacyVoiceTargetMap.resolve(action);
        if (canonical == null) {
            return false;
        }
        direct = ReaderActionRegistry.resolve(canonical);
        if (direct != null) {
            return direct.isSupported(service) && direct.perform(service, service.getFocusView());
        }
        switch (canonical) {
            case "copy":
                return edit(service, AccessibilityNodeInfo.ACTION_COPY);
            case "paste":
                return edit(service, AccessibilityNodeInfo.ACTION_PASTE);
            case "next_heading":
                return next(service, true);
            case "next_link":
                return next(service, false);
            case "help":
                // A service is not an Activity context, so FLAG_ACTIVITY_NEW_TASK is required to
                // start an activity from it.
                service.startActivity(new Intent(service, VoiceCommandAndDictationActivity.class)
                        .putExtra("accessimind.voice.show_command_help", true)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            default:
                return false;
        }
    }

    /**
     * When a focus view exists it alone decides, so a non-editable focus returns false without
     * checking input focus. Only when there is no focus view is the window's input-focused node
     * tried. The node from getFocusView is not recycled here.
     */
    private static boolean edit(AccessiMindAccessibilityService service, int action) {
        AccessibilityNodeInfo focus = service.getFocusView();
        if (focus != null) {
            return NativeDictationInsertion.isEditableNode(focus) && focus.performAction(action);
        }
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (root == null) {
            return false;
        }
        AccessibilityNodeInfo current = null;
        try {
            current = root.findFocus(AccessibilityNodeInfo.FOCUS_INPUT);
            return NativeDictationInsertion.isEditableNode(current) && current.performAction(action);
        } finally {
            // The identity check keeps root from being recycled twice if findFocus returned that
            // same object.
            if (current != null && current != root) {
                current.recycle();
            }
            root.recycle();
        }
    }

    /**
     * heading true finds the next heading and false the next link. The web path wins whenever it
     * gives an answer. The tree scan runs only when nextWebElement reaches the top of the ancestor
     * chain without finding the action.
     */
    public static boolean next(AccessiMindAccessibilityService service, boolean heading) {
        AccessibilityNodeInfo currentFocus = service.getFocusView();
        Boolean webResult = nextWebElement(currentFocus, heading ? "HEADING" : "LINK");
        if (webResult != null) {
            return webResult;
        }
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (root == null) {
            return false;
        }
        // An identity set makes each obtained copy recycled exactly once, even when two copies are
        // equal. currentFocus is never added because this method did not obtain it.
        Set<AccessibilityNodeInfo> ownedNodes = Collections.newSetFromMap(new IdentityHashMap<>());
        if (root != currentFocus) {
            ownedNodes.add(root);
        }
        try {
            List<Item> items = new ArrayList<>();
            build(service, root, currentFocus, 0, new HashSet<>(), ownedNodes, items);
        // With no current focus the scan starts at the first item. Otherwise it skips up to and
        // including the item equal to the focus, so the focused node itself is never chosen.
        boolean current = currentFocus == null;
        for (Item item : items) {
            if (!current) {
                if (item.node.equals(currentFocus)) {
                    current = true;
                }
                continue;
            }
            // Headings include leafHeading, so a focusable container whose heading is a
            // non-focusable leaf inside it can be chosen.
            if (item.focusable && (heading ? item.heading || item.leafHeading : item.link)) {
                // Removed from ownedNodes so that the node passed to setAccessibilityFocus is not
                // recycled in the finally block.
                ownedNodes.remove(item.node);
                return service.setAccessibilityFocus(item.node);
            }
        }
            return false;
        } catch (IllegalStateException | IllegalArgumentException ignored) {
            return false;
        } finally {
            for (AccessibilityNodeInfo node : ownedNodes) {
                node.recycle();
            }
        }
    }

    /**
     * Starting at source and moving up through its parents, returns the action's result at the
     * first node that offers ACTION_NEXT_HTML_ELEMENT. Returns null when the chain of parents runs
     * out, including for a null source. Returns FALSE when the 64-step limit or a repeated node
     * stops the walk, so next falls back to the tree scan only in the null case.
     */
    private static Boolean nextWebElement(AccessibilityNodeInfo source, String element) {
        AccessibilityNodeInfo current = source;
        Set<AccessibilityNodeInfo> ownedNodes = Collections.newSetFromMap(new IdentityHashMap<>());
        Set<AccessibilityNodeInfo> reached = new HashSet<>();
        try {
            // reached compares with equals, so a parent equal to an earlier node ends the walk as
            // a cycle.
            for (int depth = 0; current != null && depth < 64 && reached.add(current); depth++) {
                if (current.getActionList().contains(
                        AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_HTML_ELEMENT)) {
                    Bundle arguments = new Bundle();
                    arguments.putString(
                            AccessibilityNodeInfo.ACTION_ARGUMENT_HTML_ELEMENT_STRING,
                            element);
                    return current.performAction(
                            AccessibilityNodeInfo.ACTION_NEXT_HTML_ELEMENT,
                            arguments);
                }
                current = current.getParent();
                // Parents are obtained here and recycled in finally; source belongs to the caller
                // and is excluded.
                if (current != null && current != source) {
                    ownedNodes.add(current);
                }
            }
            return current == null ? null : Boolean.FALSE;
        } finally {
            for (AccessibilityNodeInfo node : ownedNodes) {
                node.recycle();
            }
        }
    }

    /**
     * Adds this node's item to output before its children, so output is a pre-order list, and
     * returns the item with its flags filled in. Logs a warning and returns null when depth passes
     * 64, when 1024 nodes have been visited, or when node was already visited.
     */
    private static Item build(AccessiMindAccessibilityService service,
            AccessibilityNodeInfo node,
            AccessibilityNodeInfo currentFocus,
            int depth,
            Set<AccessibilityNodeInfo> visited,
            Set<AccessibilityNodeInfo> ownedNodes,
            List<Item> output) {
        if (depth > 64 || visited.size() >= LIMIT || !visited.add(node)) {
            Logger5.warning("Voice navigation tree exceeds bounds or contains a cycle");
            return null;
        }
        Item item = new Item(node);
        output.add(item);
        // This flag decides whether next may land here and whether this node's link state passes
        // up to its parent.
        item.focusable = node.isVisibleToUser() && service.isAccessibilityFocusable(node);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            item.heading = node.isHeading();
        } else {
            // Before API 28 the heading flag lives in the compat boolean extras or the collection item info
            BaseBundle extras = node.getExtras();
            if (extras != null && (extras.getInt(
                    "androidx.view.accessibility.AccessibilityNodeInfoCompat.BOOLEAN_PROPERTY_KEY", 0) & 2) == 2) {
                item.heading = true;
            } else {
                AccessibilityNodeInfo.CollectionItemInfo collectionItemInfo = node.getCollectionItemInfo();
                PresentOptional collectionItem = collectionItemInfo != null ? new PresentOptional(collectionItemInfo) : null;
                item.heading = collectionItem != null
                        && ((AccessibilityNodeInfo.CollectionItemInfo) collectionItem.value).isHeading();
            }
        }
        CharSequence text = node.getText();
        // A node counts as a link when its text carries at least one ClickableSpan.
        item.link = text instanceof Spanned
                && text.length() > 0
                && ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length > 0;
        int childCount = node.getChildCount();
        // The remaining budget is LIMIT minus the nodes already owned. For example, with 1000
        // owned, a node with 30 children exceeds the 24 left and returns null, though its item is
        // already in output.
        if (childCount > LIMIT - ownedNodes.size()) {
            Logger5.warning("Voice navigation child count exceeds bounds");
            return null;
        }
        List<Item> children = new ArrayList<>();
        for (int index = 0; index < childCount; index++) {
            AccessibilityNodeInfo child = node.getChild(index);
            if (child != null) {
                // currentFocus came from the caller, so it is not added for recycling; the
                // identity check compares against that exact object.
                if (child != currentFocus) {
                    ownedNodes.add(child);
                }
                children.add(new Item(child));
            }
        }
        // Children are ordered by VoiceItemComparator before recursion, so output follows that
        // order; build creates a second Item for each child when it recurses.
        children.sort(new VoiceItemComparator());
        for (Item sortedChild : children) {
            Item child = build(service, sortedChild.node, currentFocus, depth + 1, visited, ownedNodes, output);
            if (child == null) {
                continue;
            }
            item.children.add(child);
            // leafHeading rises to every ancestor of a heading leaf, so next can stop on a
            // focusable ancestor.
            item.leafHeading |= child.leafHeading;
            // Link state bubbles up only when this node has no content description and the child
            // is visible but not itself focusable.
            if (TextUtils.isEmpty(node.getContentDescription())
                    && child.node.isVisibleToUser()
                    && !child.focusable) {
                item.link |= child.link;
            }
        }
        // A leaf heading is a heading that has no non-null children and cannot take focus itself,
        // such as a plain heading text node inside a focusable card.
        item.leafHeading |= item.heading && children.isEmpty() && !item.focusable;
        return item;
    }

    public static int compareByScreenPosition(Item first, Item second) {
        return compareBounds(first, second);
    }

    // Reading order: tops in the same 15px band count as one line, then left to right
    private static int compareBounds(Item first, Item second) {
        // For example, tops of 105 and 110 share a 15px band, so left edges decide the order. Tops
        // of 100 and 120 fall in different bands, so the higher item comes first.
        int vertical = Integer.compare(first.bounds.top / 15, second.bounds.top / 15);
        if (vertical != 0) {
            return vertical;
        }
        int horizontal = first.bounds.left - second.bounds.left;
        if (horizontal != 0) {
            return horizontal;
        }
        // Within the same band and left edge, the item with the smaller bottom comes first, then
        // the one with the smaller right edge.
        int bottom = first.bounds.bottom - second.bounds.bottom;
        if (bottom != 0) {
            return bottom;
        }
        return first.bounds.right - second.bounds.right;
    }

    /**
     * One node of the flattened tree. Bounds are read once at construction, and build sets the
     * flags.
     */
    public static final class Item {
        final AccessibilityNodeInfo node;
        final Rect bounds = new Rect();
        final List<Item> children = new ArrayList<>();
        boolean focusable;
        boolean heading;
        boolean leafHeading;
        boolean link;

        public Item(AccessibilityNodeInfo node) {
            this.node = node;
            node.getBoundsInScreen(bounds);
        }
    }
}
