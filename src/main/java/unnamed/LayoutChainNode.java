/*
 * Holds one widget's node with prev and next neighbours, child nodes, dependencies, a visited flag
 * and an order starting at -1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LayoutChainNode {

    public LayoutWidget widget;
    public LayoutChainNode prev;
    public LayoutChainNode next;
    public final ArrayList children = new ArrayList();
    public boolean visited = false;
    public List dependencies = Collections.EMPTY_LIST;
    public int order = -1;
}
