/*
 * Adapts the platform AccessibilityNodeProvider to a NodeProviderBridge. Node creation and focus
 * lookup unwrap the info from the returned wrapper, and actions pass straight through. Extra data
 * and text search do nothing beyond touching the bridge.
 */
package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

public final class AccessibilityNodeProviderAdapter extends AccessibilityNodeProvider {
    public final NodeProviderBridge bridge;

    public AccessibilityNodeProviderAdapter(NodeProviderBridge nodeProviderBridge) {
        this.bridge = nodeProviderBridge;
    }

    @Override // android.view.accessibility.AccessibilityNodeProvider
    public final void addExtraDataToAccessibilityNodeInfo(int i, AccessibilityNodeInfo accessibilityNodeInfo, String str, Bundle bundle) {
        // Only null-checks the bridge; no extra data is ever added.
        this.bridge.getClass();
    }

    @Override // android.view.accessibility.AccessibilityNodeProvider
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int i) {
        AccessibilityNodeWrapper node = this.bridge.createNode(i);
        // When the bridge has no node, the framework is given null.
        if (node == null) {
            return null;
        }
        return node.info;
    }

    @Override // android.view.accessibility.AccessibilityNodeProvider
    public final List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String str, int i) {
        this.bridge.getClass();
        // Text search always returns null, so no nodes are ever found by text.
        return null;
    }

    @Override // android.view.accessibility.AccessibilityNodeProvider
    public final AccessibilityNodeInfo findFocus(int i) {
        AccessibilityNodeWrapper focused = this.bridge.findFocusedNode(i);
        if (focused == null) {
            return null;
        }
        return focused.info;
    }

    @Override // android.view.accessibility.AccessibilityNodeProvider
    public final boolean performAction(int i, int i2, Bundle bundle) {
        // The bridge's boolean result is returned unchanged as whether the action was performed.
        return this.bridge.performNodeAction(i, i2, bundle);
    }
}
