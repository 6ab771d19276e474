/*
 * Node filters that searches share: edit fields, lists, auto-complete fields and the visible
 * nodes a search may land on, a search for a matching descendant and the test whether focus
 * stops on a node.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.HashMap;
import java.util.HashSet;

public final class NodeMatcher {
    private NodeMatcher() {
    }

    /** Nodes visible to the user. */
    public static final Predicate0 BASE_FILTER = new Predicate0() {
        @Override
        public boolean test(Object node) {
            return node != null && ((NodeWrapper) node).info.isVisibleToUser();
        }
    };

    /** Editable nodes. */
    public static final Predicate0 editText = new Predicate0() {
        @Override
        public boolean test(Object node) {
            return node != null && ((NodeWrapper) node).info.isEditable();
        }
    };

    /** A further condition on the edit fields searched for; none is set. */
    public static Predicate0 editTextRefinement;

    /** Lists and grids: nodes that report collection info. */
    public static final Predicate0 listCondition = new Predicate0() {
        @Override
        public boolean test(Object node) {
            return node != null && ((NodeWrapper) node).info.getCollectionInfo() != null;
        }
    };

    /** Auto-complete text fields. */
    public static final Predicate0 autocomplete = new Predicate0() {
        @Override
        public boolean test(Object node) {
            CharSequence className = node == null ? null : ((NodeWrapper) node).info.getClassName();
            return className != null && className.toString().endsWith("AutoCompleteTextView");
        }
    };

    /** The first descendant of node, depth first, that filter accepts; null if none. */
    public static NodeWrapper findMatch(NodeWrapper node, Predicate0 filter, HashSet visited) {
        AccessibilityNodeInfo info = node.info;
        if (!visited.add(info)) return null;
        for (int i = 0; i < info.getChildCount(); i++) {
            AccessibilityNodeInfo child = info.getChild(i);
            if (child == null) continue;
            NodeWrapper wrapped = new NodeWrapper(child);
            if (filter.test(wrapped)) return wrapped;
            NodeWrapper match = findMatch(wrapped, filter, visited);
            if (match != null) return match;
        }
        return null;
    }

    /**
     * Whether a screen reader stops on node. A visible actionable node (clickable, long-clickable,
     * focusable or screen-reader focusable) is a stop when it has no visible children or has
     * something to say; any other visible node is one when it has text and no actionable ancestor
     * speaks for it. speaking caches the speaking test per node; checkChildren lets visible
     * non-actionable children speak for their parent; visited (null: a new set) keeps a node from
     * being walked twice.
     */
    public static boolean matches(NodeWrapper node, HashMap speaking, boolean checkChildren, HashSet visited) {
        if (node == null || !node.info.isVisibleToUser()) return false;
        AccessibilityNodeInfo info = node.info;
        if (isActionable(info)) {
            return !hasVisibleChildren(info)
                    || isSpeaking(info, speaking, checkChildren, visited == null ? new HashSet() : visited);
        }
        if (!hasText(info)) return false;
        for (AccessibilityNodeInfo parent = info.getParent(); parent != null; parent = parent.getParent()) {
            if (isActionable(parent)) return false;
        }
        return true;
    }

    private static boolean isActionable(AccessibilityNodeInfo info) {
        return info.isClickable() || info.isLongClickable() || info.isFocusable()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && info.isScreenReaderFocusable();
    }

    private static boolean hasText(AccessibilityNodeInfo info) {
        return !TextUtils.isEmpty(info.getText()) || !TextUtils.isEmpty(info.getContentDescription());
    }

    private static boolean hasVisibleChildren(AccessibilityNodeInfo info) {
        for (int i = 0; i < info.getChildCount(); i++) {
            AccessibilityNodeInfo child = info.getChild(i);
            if (child != null && child.isVisibleToUser()) return true;
        }
        return false;
    }

    /** Text, a check state or, with checkChildren, a visible non-actionable child that speaks. */
    private static boolean isSpeaking(AccessibilityNodeInfo info, HashMap speaking, boolean checkChildren,
            HashSet visited) {
        Boolean cached = speaking == null ? null : (Boolean) speaking.get(info);
        if (cached != null) return cached;
        boolean result = hasText(info) || info.isCheckable();
        if (!result && checkChildren && visited.add(info)) {
            for (int i = 0; i < info.getChildCount() && !result; i++) {
                AccessibilityNodeInfo child = info.getChild(i);
                result = child != null && child.isVisibleToUser() && !isActionable(child)
                        && isSpeaking(child, speaking, true, visited);
            }
        }
        if (speaking != null) speaking.put(info, result);
        return result;
    }
}
