/*
 * Node filters that searches share: edit fields, lists, auto-complete fields and the visible
 * nodes a search may land on, plus a search for a matching descendant.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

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
}
