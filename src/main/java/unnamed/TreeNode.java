/*
 * A tree node linked to its parent, its next sibling and its children, starting collapsed with no
 * position assigned.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TreeNode {
    public NodeValue data;
    public TreeNode parent;
    public TreeNode sibling;
    public final ArrayList children = new ArrayList();
    public boolean expanded = false;
    /**
     * This shared empty list is immutable, so assign a new list here instead of adding to it.
     */
    public List items = Collections.EMPTY_LIST;
    public int position = -1;
}
