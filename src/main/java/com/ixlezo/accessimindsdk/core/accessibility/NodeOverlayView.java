/*
 * Draws an outlined box and label for each accessibility node the service accepts, and lets a
 * finger explore them by touch. setNode walks the node tree depth first into items, onDraw paints
 * them with the entry at selectedIndex in blue, and the gesture listener turns down and scroll
 * events into selectItemAt calls that speak a newly touched item. A double tap clicks the selected
 * node and rebuilds the list from the active window's root, as does lifting after a three-finger
 * touch; more than three fingers performs a long click. selectedIndex is -1 after every rebuild,
 * meaning nothing is selected.
 */
package com.ixlezo.accessimindsdk.core.accessibility;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.ArrayList;

import unnamed.NodeBounds;

public class NodeOverlayView extends View {
    private final GestureDetector gestureDetector;
    private final AccessiMindAccessibilityService service;
    /**
     * Parents come before their children here, because addNodes adds a node before descending into
     * it.
     */
    private ArrayList<NodeItem> items = new ArrayList<>();
    /**
     * Text and boxes share this paint; onDraw switches it to blue for one box and back to white,
     * so the selected color never carries into the next item.
     */
    private Paint paint = new Paint();
    private int selectedIndex;
    private int maxPointerCount;

    public NodeOverlayView(AccessiMindAccessibilityService service) {
        super(service);
        this.service = service;
        paint.setTextSize(16);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        gestureDetector = new GestureDetector(service, new GestureListener());
    }

    /**
     * Pre-order walk: a node that service.checkNode accepts is added, then every child is visited
     * whether or not its parent was accepted, so a rejected container can still contribute its
     * children. A null child ends only that branch.
     */
    private void addNodes(AccessibilityNodeInfo nodeInfo) {
        if (nodeInfo == null) return;
        if (service.checkNode(nodeInfo)) {
            items.add(new NodeItem(nodeInfo));
        }
        int size = nodeInfo.getChildCount();
        for (int i = 0; i < size; i++) {
            addNodes(NodeUtils.getChild(nodeInfo, i));
        }
    }

    public void selectItemAt(float x, float y) {
        // Scans from the end so that, where boxes overlap, the item added last, usually the
        // deepest child, wins over its ancestors.
        for (int i = items.size() - 1; i >= 0; i--) {
            NodeItem item = items.get(i);
            Log.i("accessimind", "getItem: " + i + ": x:" + x +
                    " y:" + y +
                    " l:" + item.left +
                    " r:" + item.right +
                    " t:" + item.top +
                    " b:" + item.bottom);
            // The comparisons are strict, so a point exactly on an edge misses: for left 10 and
            // right 50, x = 10 misses and x = 11 hits.
            if (item.left < x && item.right > x && item.top < y && item.bottom > y) {
                Log.i("accessimind", "getItem: " + NodeItem.getNodeInfo(item));
                // Speaks and redraws only when the selection changes, so scrolling inside one box
                // does not repeat the speech. If no box contains the point, the old selection
                // stays.
                if (selectedIndex != i) {
                    service.speak(item.text);
                    invalidate();
                }
                selectedIndex = i;
                return;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = items.size();
        for (int i = 0; i < n; i++) {
            NodeItem item = items.get(i);
            if (item.text != null) {
                canvas.drawText(item.text, item.left, item.top, paint);
            }
            if (i == selectedIndex) {
                paint.setColor(Color.BLUE);
                canvas.drawRect(item.left, item.top, item.right, item.bottom, paint);
                paint.setColor(Color.WHITE);
            } else {
                canvas.drawRect(item.left, item.top, item.right, item.bottom, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN: {
                // Keeps the largest pointer count seen on down events, which is read when the last
                // finger lifts.
                maxPointerCount = Math.max(maxPointerCount, event.getPointerCount());
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (maxPointerCount > 3) {
                    performLongClick();
                } else if (maxPointerCount == 3) {
                    setNode(service.getRootInActiveWindow());
                }
                maxPointerCount = 0;
                break;
            }
        }
        // Every event also reaches the detector, so taps, double taps and scrolls are recognized
        // alongside the pointer count logic; returning true keeps the rest of the gesture coming
        // to this view.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setNode(AccessibilityNodeInfo node) {
        // Clears before walking so stale items, and an index into the old list, are never used; a
        // null node leaves the list empty.
        selectedIndex = -1;
        items.clear();
        addNodes(node);
    }

    /**
     * Each item is a snapshot of one node: its text and screen bounds are copied when it is built,
     * so later changes to the node are not seen until setNode runs again.
     */
    public class NodeItem {
        public int left;
        public int right;
        public int top;
        public int bottom;
        public String text;
        private final AccessibilityNodeInfo nodeInfo;

        public NodeItem(AccessibilityNodeInfo nodeInfo) {
            text = service.getNodeInfoText(nodeInfo);
            Rect rect = NodeBounds.getBoundsInScreen(nodeInfo);
            left = rect.left;
            right = rect.right;
            top = rect.top;
            bottom = rect.bottom;
            this.nodeInfo = nodeInfo;
        }

        public static AccessibilityNodeInfo getNodeInfo(NodeItem it) {
            return it.nodeInfo;
        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Clicks only when something is selected; the rebuild that follows resets
            // selectedIndex to -1 either way.
            if (selectedIndex >= 0) {
                service.toClick(NodeItem.getNodeInfo(items.get(selectedIndex)));
            }
            setNode(service.getRootInActiveWindow());
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            selectItemAt(e.getX(), e.getY());
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Uses the scroll's current point, e2, so dragging a finger moves the selection from
            // box to box.
            selectItemAt(e2.getX(), e2.getY());
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
