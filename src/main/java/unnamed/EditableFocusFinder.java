package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public abstract class EditableFocusFinder {

    /**
     * Returns the editable node to act on: an editable candidate that differs from the
     * input focus, else the input focus, else an editable ancestor of the candidate,
     * else the accessibility focus.
     */
    public static AccessibilityNodeInfo chooseFocusTarget(
            AccessiMindAccessibilityService service,
            NodeWrapper candidate
    ) {
        // Input focus from the service is tried first; a per-window search is only the fallback.
        AccessibilityNodeInfo activeRootFocus = findEditableAncestor(service.findFocus(AccessibilityNodeInfo.FOCUS_INPUT));
        AccessibilityNodeInfo activeWindowFocus = activeRootFocus != null
                ? activeRootFocus
                : findFocusInWindows(service, AccessibilityNodeInfo.FOCUS_INPUT);

        if (isEditableNode(candidate)
                && (activeWindowFocus == null || !candidate.info.equals(activeWindowFocus))) {
            // The returned node is a fresh copy the caller must recycle. The unused focus node is
            // released here.
            if (activeWindowFocus != null) activeWindowFocus.recycle();
            return AccessibilityNodeInfo.obtain(candidate.info);
        }
        if (activeWindowFocus != null) return activeWindowFocus;

        if (candidate != null) {
            // A copy is passed because findEditableAncestor recycles every node it rejects.
            AccessibilityNodeInfo candidateFocus = findEditableAncestor(AccessibilityNodeInfo.obtain(candidate.info));
            if (candidateFocus != null) return candidateFocus;
        }

        AccessibilityNodeInfo accessibilityFocus = findEditableAncestor(
                service.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY)
        );
        if (accessibilityFocus != null) return accessibilityFocus;

        return findFocusInWindows(service, AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
    }

    /**
     * Takes ownership of start. It walks up at most 8 levels and returns a node the caller must
     * recycle, or null. A password node ends the search with null.
     */
    public static AccessibilityNodeInfo findEditableAncestor(AccessibilityNodeInfo start) {
        AccessibilityNodeInfo current = start;
        for (int depth = 0; current != null && depth < 8; depth++) {
            if (current.isPassword()) {
                current.recycle();
                return null;
            }
            if (isEditableNode(new NodeWrapper(current))
                    && (current.isVisibleToUser() || current.isFocused() || current.isAccessibilityFocused())) {
                return current;
            }
            AccessibilityNodeInfo parent = current.getParent();
            current.recycle();
            current = parent;
        }
        // Reached when the depth limit stops the walk; the node still held must be released.
        if (current != null) current.recycle();
        return null;
    }

    public static boolean isEditableNode(NodeWrapper wrapper) {
        if (wrapper == null) return false;
        AccessibilityNodeInfo raw = wrapper.info;
        // Password fields and disabled nodes never count as editable.
        if (raw.isPassword() || !raw.isEnabled()) return false;

        return raw.isEditable()
                || EditTextRoleResolver.getType(wrapper) == 4
                || raw.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_TEXT);
    }

    /**
     * The active window's root is tried first. After that, at most the first 16 windows are
     * scanned, and only application windows that are active or focused.
     */
    public static AccessibilityNodeInfo findFocusInWindows(AccessiMindAccessibilityService service, int focusType) {
        AccessibilityNodeInfo focused = null;
        AccessibilityNodeInfo activeRoot = service.getRootInActiveWindow();
        if (activeRoot != null) {
            try {
                focused = findEditableAncestor(activeRoot.findFocus(focusType));
            } finally {
                activeRoot.recycle();
            }
        }
        if (focused != null) return focused;

        List<AccessibilityWindowInfo> windows = service.getWindows();
        if (windows == null) return null;

        try {
            int limit = Math.min(windows.size(), 16);

            for (int i = 0; i < limit; i++) {
                AccessibilityWindowInfo window = windows.get(i);

                if (window == null || window.getType() != AccessibilityWindowInfo.TYPE_APPLICATION) continue;
                if (!window.isActive() && !window.isFocused()) continue;

                AccessibilityNodeInfo root = window.getRoot();
                if (root == null) continue;

                try {
                    AccessibilityNodeInfo focus = findEditableAncestor(root.findFocus(focusType));
                    if (focus != null) {
                        return focus;
                    }
                } finally {
                    root.recycle();
                }
            }
        } finally {
            // The same window object may appear more than once; recycle each only once
            Set<AccessibilityWindowInfo> recycled = Collections.newSetFromMap(new IdentityHashMap<>());

            // Every window in the list is recycled, including those beyond the 16 scanned and
            // those skipped.
            for (AccessibilityWindowInfo window : windows) {
                if (window == null || !recycled.add(window)) continue;

                window.recycle();
            }
        }

        return null;
    }
}
