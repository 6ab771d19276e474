/*
 * Builds a JSON description of the actions a host offers, filtered by the read and action
 * permissions held on the bridge. Mode 0 lists the host's available actions inside an object that
 * also carries an api version, both permission flags and a result contract. Any other mode gathers
 * the menu controller's registered commands, adds context commands when a focused node exists, and
 * returns a bare array. Both paths drop retained-content keys unless both permissions are granted,
 * retainedContent is set and scopePackage is empty.
 */
package unnamed;

import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.host.MenuController;
import com.ixlezo.accessimindsdk.host.ReaderContext;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActionsTask implements Callable {

    public final LuaAccessBridge accessor;

    /**
     * 0 selects the host-actions object; any other value selects the menu-command array.
     */
    public final int mode;

    /**
     * Cast to AbstractReaderHost in mode 0 and to ReaderContext otherwise, so its runtime type
     * must match the mode or call throws ClassCastException.
     */
    public final HostContract target;

    public ActionsTask(LuaAccessBridge setPadding, HostContract viewId, int mode) {
        this.mode = mode;
        this.accessor = setPadding;
        this.target = viewId;
    }

    @Override
    public final Object call() throws JSONException {
        switch (this.mode) {
            case 0:
                boolean canPerformGestures = accessor.actionPermission;
                boolean canPerformAction = accessor.readPermission;
                JSONArray jSONArray = new JSONArray();
                for (Map.Entry entry : (Set<Map.Entry>) (Set) ((AbstractReaderHost) target).getAvailableActions().entrySet()) {
                    // A retained-content key survives only when read and action permissions are
                    // both granted, retainedContent is set and scopePackage is empty; any other
                    // key is always kept.
                    if (!LuaAccessBridge.isRetainedContent((String) entry.getKey()) || (canPerformAction && canPerformGestures && accessor.retainedContent && accessor.scopePackage.isEmpty())) {
                        jSONArray.put(new JSONObject().put("", entry.getKey()).put("title", entry.getValue()));
                    }
                }
                return new JSONObject().put("api_version", 2).put("actions", jSONArray).put("read_allowed", canPerformAction).put("actions_allowed", canPerformGestures).put("result_contract", "accepted_for_dispatch");
            default:
                boolean scheme = accessor.actionPermission;
                boolean access = accessor.readPermission;
                JSONArray jSONArray2 = new JSONArray();
                MenuController controller = ((ReaderContext) target).controller;
                ReaderContext readerContext = controller.readerContext;
                // LinkedHashMap keeps the commands in registration order; a later command with the
                // same id replaces the title but keeps the earlier slot.
                Map commands = new LinkedHashMap<>();
                for (MenuCommand command : controller.getRegisteredCommands().values()) {
                    commands.put(command.id(), command.title());
                }
                Map actions = Collections.unmodifiableMap(commands);
                // Copied into a mutable map so focus-dependent commands can be appended after the
                // registered ones.
                Map original = new LinkedHashMap(actions);
                Map result;
                // Context commands are considered only when menus are available, the controller is
                // not locked and the reader context is active and not suspended; otherwise only
                // the registered commands are returned.
                if (MenuController.isAvailable() && !controller.locked && readerContext.isActive() && !readerContext.isSuspended()) {
                    AccessibilityNodeInfo node = controller.findFocusedNode();
                    if (node == null) {
                        result = Collections.unmodifiableMap(original);
                    } else {
                        try {
                            CharSequence text = MenuController.getSelectedText(node);
                            if (text == null) {
                                // fall back to the node's text, then its content description
                                text = node.getText();
                                if (TextUtils.isEmpty(text)) {
                                    text = node.getContentDescription();
                                }
                                // An empty description also counts as no text, so hasText ends
                                // false rather than true for an empty string.
                                if (TextUtils.isEmpty(text)) {
                                    text = null;
                                }
                            }
                            boolean hasText = text != null;
                            // Text presence decides which MenuCommand2 entries are added; e.g.
                            // with no selection, node text or description, only entries enabled
                            // for hasText false are put.
                            for (MenuCommand2 action : MenuCommand2.values()) {
                                if (controller.isEnabledFor(action, hasText)) {
                                    original.put(action.key, readerContext.getString(action.titleRes));
                                }
                            }
                        } finally {
                            // Recycled in finally so the node is released even if reading text or
                            // a title lookup throws; the node must not be used after this.
                            node.recycle();
                        }
                        result = Collections.unmodifiableMap(original);
                    }
                } else {
                    result = Collections.unmodifiableMap(original);
                }
                for (Map.Entry entry : (Set<Map.Entry>) result.entrySet()) {
                    String title = (String) entry.getKey();
                    // Besides the retained-content rule, the copy command is dropped unless both
                    // read and action permissions are granted; e.g. read allowed but actions
                    // denied hides copy.
                    if ((LuaAccessBridge.isRetainedContent(title) && (!access || !scheme || !accessor.retainedContent || !accessor.scopePackage.isEmpty())) || "copy".equals(title) && (!access || !scheme)) {
                        continue;
                    }
                    jSONArray2.put(new JSONObject().put("", title).put("title", entry.getValue()));
                }
                return jSONArray2;
        }
    }
}
