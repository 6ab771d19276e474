/*
 * Iterates over a NodeWrapper's children, correcting their order where a child's
 * NodeBoundsProvider bounds disagree with its screen bounds. The constructor gathers the children
 * from a ChildOrderProvider or by index. If any child's provider bounds differ from its screen
 * bounds, it runs a backward pass that moves such children later, using compareRects on both kinds
 * of bounds. next and hasNext then walk this settled list, which is not changed after
 * construction; remove is unsupported.
 */
package unnamed;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class ReorderedChildrenIterator implements Iterator {

    public final ArrayList children;
    public final boolean reversed;
    public int cursor;
    /**
     * The two Rects are reused as screen-bound buffers in every comparison of the reorder pass, so
     * no Rect is allocated per step.
     */
    public final Rect scratchRectA;
    public final Rect scratchRectB;

    /**
     * Orders rectangles top to bottom. Null input, or a rect wholly above the other, gives -1, and
     * one wholly below gives 1. Vertically overlapping rects compare by left edge, then top edge,
     * then larger height first and larger width first; full ties give -1, so 0 is never returned.
     * Example: (0,20,10,30) against (0,0,10,10) gives 1, since 30 − 0 > 0 and 20 − 10 ≥ 0.
     */
    public static int compareRects(Rect rect, Rect rect2) {
        if (rect2 == null || rect == null) {
            return -1;
        }
        if (rect.bottom - rect2.top > 0) {
            if (rect.top - rect2.bottom >= 0) {
                return 1;
            }
            int left = rect.left;
            int otherLeft = rect2.left;
            if (left - otherLeft != 0) {
                return rect.left - otherLeft;
            }
            int top = rect.top;
            int otherTop = rect2.top;
            if (top - otherTop != 0) {
                return rect.top - otherTop;
            }
            int height = rect.height();
            int otherHeight = rect2.height();
            if (height - otherHeight != 0) {
                return -(rect.height() - rect2.height());
            }
            int width = rect.width();
            int otherWidth = rect2.width();
            if (width - otherWidth != 0) {
                return -(rect.width() - rect2.width());
            }
        }
        return -1;
    }

    @Override
    public final NodeWrapper next() {
        NodeWrapper node = (NodeWrapper) children.get(cursor);
        int position = cursor;
        // The constructor always sets reversed to true, so the cursor counts up from 0 and hasNext
        // stops at the list size.
        if (reversed) {
            cursor = position + 1;
        } else {
            cursor = position - 1;
        }
        return node;
    }

    @Override
    public final boolean hasNext() {
        return reversed ? cursor < children.size() : cursor >= 0;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("ReorderedChildrenIterator does not support remove operation");
    }


    public ReorderedChildrenIterator(NodeWrapper node, NodeBoundsProvider bounds, ChildOrderProvider sorter) {

        this.scratchRectA = new Rect();
        this.scratchRectB = new Rect();
        this.reversed = true;
        if (bounds == null) {
            // A missing provider is replaced by one built with null, so the getBounds calls below
            // always have a receiver.
            bounds = new NodeBoundsProvider(null);
        }
        // clientRect belongs to the provider, and each getBoundsInScreen call below overwrites it,
        // so it holds only the child measured last.
        final Rect clientRect = bounds.clientRect;
        final ArrayList filteredList = new ArrayList(node.info.getChildCount());
        if (sorter != null) {
            children = filteredList;
            this.children.addAll(sorter.getOrderedChildren(node));
        } else {
            children = filteredList;
            int childCount = node.info.getChildCount();
            for (int i = 0; i < childCount; i++) {
                NodeWrapper child = node.getChild(i);
                if (child != null) {
                    children.add(child);
                }
            }
        }
        // Nodes that NodeQuirks.isFirefoxContent accepts, and single-child lists, keep their
        // gathered order; an empty list enters but finds nothing to move.
        if (!NodeQuirks.isFirefoxContent(node) && children.size() != 1) {
            // reordering is only needed when some child's reported bounds differ from its screen bounds
            Iterator iterator = children.iterator();
            boolean anyChanged = false;
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                NodeWrapper child = (NodeWrapper) iterator.next();
                if (child != null) {
                    Rect accessibilityRect = bounds.getBounds(child);
                    // A provider result equal to NodeBoundsProvider.EMPTY counts as no bounds, so
                    // such a child never triggers reordering.
                    if (accessibilityRect.equals(NodeBoundsProvider.EMPTY)) {
                        accessibilityRect = null;
                    }
                    if (accessibilityRect != null) {
                        child.getBoundsInScreen(clientRect);
                        if (!clientRect.equals(accessibilityRect)) {
                            anyChanged = true;
                            break;
                        }
                    }
                }

            }

            if (anyChanged) {
                if (children.size() != 1) {
                    int childCount = children.size();
                    NodeWrapper[] tempArray = new NodeWrapper[childCount];
                    children.toArray(tempArray);

                    // The pass starts at the second-to-last child and walks back, so every child
                    // after i is already placed when i is moved.
                    for (int i = childCount - 2; i >= 0; i--) {
                        NodeWrapper child = tempArray[i];
                        boolean needsReposition = false;
                        if (child != null) {
                            Rect rect = bounds.getBounds(child);
                            if (rect.equals(NodeBoundsProvider.EMPTY)) {
                                rect = null;
                            }
                            if (rect != null) {
                                child.getBoundsInScreen(clientRect);
                                needsReposition = !clientRect.equals(rect);
                            }
                        }
                        if (needsReposition) {
                            // move the child forward while it sorts after the next one
                            NodeWrapper current = tempArray[i];
                            for (int j = i + 1; j < childCount; j++) {
                                NodeWrapper next = tempArray[j];
                                Rect rectA = this.scratchRectB;
                                Rect rectB = this.scratchRectA;
                                if (current == null || next == null) {
                                    break;
                                }
                                Rect a1 = bounds.getBounds(current);
                                Rect rect3 = NodeBoundsProvider.EMPTY;
                                if (a1.equals(rect3)) {
                                    a1 = null;
                                }
                                Rect a2 = bounds.getBounds(next);
                                if (a2.equals(rect3)) {
                                    a2 = null;
                                }
                                // A null bound on either side makes compareRects return -1, which
                                // stops the move.
                                int compareFirst = compareRects(a1, a2);
                                if (compareFirst <= 0) {
                                    break;
                                }
                                current.getBoundsInScreen(rectB);
                                next.getBoundsInScreen(rectA);
                                // Swap only while the provider bounds put current after next and
                                // the screen bounds put it before. Example: provider tops 100 and
                                // 0 with screen tops 0 and 100, neither pair overlapping, give 1
                                // then -1, so one swap happens.
                                if (compareRects(rectB, rectA) >= 0) {
                                    break;
                                }
                                tempArray[j - 1] = tempArray[j];
                                tempArray[j] = current;
                            }
                        }
                    }
                    children.clear();
                    // The array holds the same children, only reordered, so the list size is
                    // unchanged.
                    children.addAll(Arrays.asList(tempArray));
                }
            }
        }

        int initialCursor = 0;
        if (reversed) {
            cursor = initialCursor;
        } else {
            cursor = children.size() - 1;
        }
    }
}
