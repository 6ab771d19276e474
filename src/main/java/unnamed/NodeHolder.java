/*
 * Holds a td1 parent and a mutable child list that starts empty.
 */
package unnamed;

import java.util.ArrayList;

public final class NodeHolder {

    public final td1 parent;
    public final ArrayList children;

    public NodeHolder(td1 parent) {
        this.parent = parent;
        this.children = new ArrayList();
    }
}
