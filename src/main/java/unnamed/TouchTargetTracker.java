/*
 * Maps a touch point on one display to the accessibility node under it and reports that node to
 * the service as a hover. onTouchAt takes the first window whose screen region holds the point and
 * classifies it as system bar, keyboard or other. It then searches that window's root with
 * AccessibilityNodeFinder and passes any hit to setHoveredNode, which owns and recycles the
 * hovered node. lastResult and lastWindowId carry state between touches, while the two flags are
 * cleared at each touch and each hover change.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextUtils;
import android.view.Display;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.List;

public final class TouchTargetTracker {
    public final AccessiMindAccessibilityService service;
    public final int displayId;
    /**
     * When true, only touches on system UI bars proceed, and any other target makes onTouchAt
     * return false.
     */
    public final boolean trackKeyboard;
    public final Point screenSize = new Point();
    /**
     * Id of the last keyboard window found to have content, or -1 until one is found.
     */
    public int lastWindowId = -1;
    public boolean lastResult;
    public AccessibilityNodeInfo hoveredNode;
    public boolean hoverTrap;
    public boolean systemUiTouched;
    public long lastEvent;

    public TouchTargetTracker(AccessiMindAccessibilityService service, Display display, boolean trackKeyboard) {
        this.service = service;
        displayId = display.getDisplayId();
        this.trackKeyboard = trackKeyboard;
        // Real size covers the whole display, so a bar at an edge has its right or bottom equal to
        // these values.
        display.getRealSize(screenSize);
    }

    public final void setHoveredNode(AccessibilityNodeInfo node, boolean manipulated) {
        // A null hoveredNode makes the equals test false, so the text checks never read it. The
        // same node with changed text or description still counts as a new hover.
        if (!node.equals(hoveredNode) || !TextUtils.equals(node.getText(), hoveredNode.getText()) || !TextUtils.equals(node.getContentDescription(), hoveredNode.getContentDescription())) {
            if (hoveredNode != null) {
                hoveredNode.recycle();
            }
            systemUiTouched = false;
            hoverTrap = false;
            hoveredNode = node;
            // The tracker keeps node, and the service receives a separately obtained copy.
            service.onHoverEnter(AccessibilityNodeInfo.obtain(node), manipulated);
        } else {
            // An unchanged hover ends the caller's handed-over node here.
            node.recycle();
        }
    }

    public final boolean onTouchAt(int x, int y) {
        systemUiTouched = false;
        hoverTrap = false;
        final List<AccessibilityWindowInfo> windows = service.getWindowsOnAllDisplays().get(displayId);
        // With no window list for this display, the previous result is repeated.
        if (windows == null) {
            return lastResult;
        }
        Region region = new Region();
        for (AccessibilityWindowInfo window : windows) {
            window.getRegionInScreen(region);
            if (region.contains(x, y)) {
                int type = window.getType();
                boolean isKeyboard = type == AccessibilityWindowInfo.TYPE_INPUT_METHOD;
                // Keyboard windows are examined only when this tracker does not track the keyboard
                // and the service allows keyboard touch tracking; otherwise the touch returns
                // false.
                if (!isKeyboard || (!trackKeyboard && service.canTrackKeyboardTouch())) {
                    boolean isSystemUi = false;
                    // A narrow full-width strip at the top or bottom edge, or a narrow full-height
                    // strip at the left or right edge, counts as a system bar.
                    if (type == AccessibilityWindowInfo.TYPE_SYSTEM) {
                        Rect bounds = region.getBounds();
                        if (!bounds.isEmpty()) {
                            // Example on a 1080 by 2400 screen: bounds 0,0,1080,80 span the width,
                            // are under 600 tall and touch the top, so they count as a bar.
                            if (bounds.left == 0 && bounds.right == screenSize.x &&
                                    bounds.height() < screenSize.y / 4 && (bounds.top == 0 || bounds.bottom == screenSize.y)) {
                                isSystemUi = true;
                            } else if (bounds.top == 0 && bounds.bottom == screenSize.y &&
                                    (bounds.width() < screenSize.x / 4 && (bounds.left == 0 || bounds.right == screenSize.x))) {
                                isSystemUi = true;
                            }
                        }
                    }
                    // A keyboard-tracking tracker stops here for anything not shaped like a bar,
                    // before the root is fetched.
                    if (trackKeyboard && !isSystemUi) {
                        return false;
                    }
                    AccessibilityNodeInfo root = window.getRoot();
                    if (root != null) {
                        try {
                            CharSequence packageName = root.getPackageName();
                            // The bar shape counts only if the window's root belongs to the system
                            // UI package.
                            isSystemUi = isSystemUi && packageName != null &&
                                    "com.android.systemui".contentEquals(packageName);
                            if (trackKeyboard && !isSystemUi) {
                                return false;
                            }
                            boolean treatAsImportant = isSystemUi || isKeyboard;
                            // The third flag is set only for application windows of one specific
                            // launcher package.
                            AccessibilityNodeFinder finder = new AccessibilityNodeFinder(
                                    new Point(x, y), treatAsImportant,
                                    type == AccessibilityWindowInfo.TYPE_APPLICATION &&
                                            TextUtils.equals(packageName, "com.teslacoilsw.launcher"));
                            AccessibilityNodeInfo node = finder.findNode(root, 0, 0L);
                            if (isKeyboard && service.isBundledKeyboardTypingNode(node)) {
                                node.recycle();
                                return false;
                            }
                            // On the first touch in a new keyboard window with nothing under the
                            // point, a search with no point checks that the window has any
                            // content. If it finds none, the touch fails and the id stays
                            // unrecorded, so the next touch checks again.
                            if (isKeyboard && window.getId() != lastWindowId) {
                                if (node == null) {
                                    AccessibilityNodeFinder readyFinder = new AccessibilityNodeFinder(null, true, false);
                                    AccessibilityNodeInfo readyNode = readyFinder.findNode(root, 0, 0L);
                                    if (readyNode == null) {
                                        return false;
                                    }
                                    readyNode.recycle();
                                }
                                lastWindowId = window.getId();
                            }
                            lastResult = true;
                            if (node != null) {
                                // Computed before setHoveredNode, which recycles node when the
                                // hover is unchanged; the flags are set afterwards because that
                                // call clears them.
                                boolean trap = isKeyboard && FocusCommitter.isClickableGboardNode(node);
                                setHoveredNode(node, treatAsImportant);
                                systemUiTouched = isSystemUi;
                                hoverTrap = trap;
                            }
                        } finally {
                            // The root is recycled on every path out of the try, including the
                            // early returns.
                            root.recycle();
                        }
                        return true;
                    } else {
                        // With a null root, a keyboard window already seen counts as handled, and
                        // any other keyboard window falls through to false.
                        if (!isKeyboard) {
                            return lastResult;
                        }
                        if (window.getId() == lastWindowId) {
                            return true;
                        }
                    }
                }
                // Only the first window containing the point decides, and later windows are not
                // examined.
                return false;
            }
        }
        // No window contains the point, so the last result is repeated.
        return lastResult;
    }
}
