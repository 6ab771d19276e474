/*
 * Offers a cycle of reading actions on the focused accessibility node. available requires an open
 * controller, an unlocked and enabled host, a preference switch and a non-empty action list.
 * enable steps the selection through the list, stores the action's id as the controller's pending
 * command, snapshots the focused node into cachedNode and speaks the action text. isEnabled then
 * runs the pending action on that cached node, so enable must run first. Once the node is
 * validated, it is recycled whether the action succeeds, fails or throws.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderHostService;
import com.ixlezo.accessimindsdk.host.ReaderMenuController;

import java.util.ArrayList;

public final class SelectorActionsFeature implements FeatureProbe {
    /**
     * Shared controller state: pendingCommand holds the selected action id, and cachedNode holds
     * the snapshot taken by enable.
     */
    public final ReaderMenuController host;

    public SelectorActionsFeature(ReaderMenuController host) {
        this.host = host;
    }

    @Override
    public final String getName() {
        return "READING_ACTIONS";
    }

    @Override
    public final String getVersion() {
        return this.host.host.getString(R.string.selector_actions_title);
    }

    @Override
    public final boolean available() {
        ReaderHostService hostService = this.host.host;
        if (this.host.closed || !hostService.isUnlockedAndEnabled()) {
            return false;
        }
        Context context = hostService.service.getApplicationContext();
        if (context == null || !PreferencesHelper.getAppPreferences(context).getBoolean("pref_selector_actions_key", false)) {
            return false;
        }
        // The action list is rebuilt here and again in enable and isEnabled rather than kept
        // between calls.
        if (!ReaderMenuController.buildActions(this.host).isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean enable(boolean reverse) {
        ArrayList<SelectorAction> list;
        ReaderHostService hostService = this.host.host;
        if (!ReaderMenuController.isMainThread() || !available()) {
            return false;
        }
        ArrayList<SelectorAction> actions = ReaderMenuController.buildActions(this.host);
        // The scan keeps the last matching index, so with duplicate ids the later entry wins.
        int idx = -1;
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).id.equals(this.host.pendingCommand)) {
                idx = i;
            }
        }
        // With no current selection, forward (reverse false) starts at the last action and reverse
        // starts at the first. Otherwise floorMod wraps around. With 4 actions, index 0 going
        // forward becomes -1 and wraps to 3; index 3 in reverse becomes 4 and wraps to 0.
        if (idx < 0) {
            idx = reverse ? 0 : actions.size() - 1;
            list = actions;
        } else {
            int offset = reverse ? 1 : -1;
            list = actions;
            idx = Math.floorMod(idx + offset, actions.size());
        }
        SelectorAction selected = list.get(idx);
        this.host.pendingCommand = selected.id;
        // The old snapshot is released before a new one is taken; obtain makes a copy of the
        // focused node that is kept past this call.
        this.host.recycleNode();
        AccessibilityNodeInfo focus = hostService.service.getFocusView();
        if (focus != null) {
            this.host.cachedNode = AccessibilityNodeInfo.obtain(focus);
        }
        hostService.speakForPlugins(selected.text, true);
        return true;
    }

    @Override
    public final boolean isEnabled() {
        ReaderHost hostService = this.host.host;
        if (!ReaderMenuController.isMainThread() || !available()) {
            return false;
        }
        String selectedText = null;
        SelectorAction action = null;
        for (SelectorAction candidate : ReaderMenuController.buildActions(this.host)) {
            if (candidate.id.equals(this.host.pendingCommand)) {
                action = candidate;
            }
        }
        // With no matching pending action, the summary is spoken and nothing runs.
        if (action == null) {
            hostService.speakForPlugins(hostService.getString(R.string.selector_actions_summary), true);
            return false;
        }
        AccessiMindAccessibilityService.ExtAction extAction = action.extAction;
        int command = action.command;
        // Actions with neither an external action nor a node command run through the controller by
        // id and never touch the cached node.
        if (extAction == null && command == 0) {
            return this.host.runCommand(action.id);
        }
        AccessibilityNodeInfo focus = hostService.service.getFocusView();
        AccessibilityNodeInfo root = hostService.service.getRootInActiveWindow();
        // refresh comes late in the chain, so it runs only after the window and equality checks
        // pass, and a failed refresh counts as invalid.
        boolean valid;
        try {
            // The cached node must still be the focused, visible node of the active window.
            AccessibilityNodeInfo cachedNode = this.host.cachedNode;
            valid = cachedNode != null && focus != null && root != null
                    && cachedNode.getWindowId() == root.getWindowId() && this.host.cachedNode.equals(focus)
                    && this.host.cachedNode.refresh() && this.host.cachedNode.isVisibleToUser();
        } finally {
            if (root != null) {
                root.recycle();
            }
        }
        if (!valid) {
            hostService.speakForPlugins(hostService.getString(R.string.selector_actions_unavailable), true);
            return false;
        }
        try {
            // Negative commands are handled here: -1 copies the node's text, -2 pastes into it,
            // and -3 clears it. Copy refuses password fields and empty or missing text.
            if (command == -1) {
                String text = hostService.service.getText(this.host.cachedNode);
                if (!this.host.cachedNode.isPassword() && text != null && !text.isEmpty() && hostService.service.copy(text)) {
                    this.host.showActionResult(action, text);
                    return true;
                }
                hostService.speakForPlugins(hostService.getString(R.string.selector_actions_unavailable), true);
                return false;
            }
            if (command == -2) {
                if (hostService.service.paste(this.host.cachedNode)) {
                    this.host.showActionResult(action, null);
                    return true;
                }
                // A failed paste returns false without speaking, unlike the other commands.
                return false;
            }
            if (command == -3) {
                if (!this.host.cachedNode.isEditable() || !this.host.cachedNode.isEnabled() || !this.host.cachedNode.getActionList()
                        .contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_TEXT)) {
                    hostService.speakForPlugins(hostService.getString(R.string.selector_actions_unavailable), true);
                    return false;
                }
                // Clearing performs ACTION_SET_TEXT with an empty text argument, and only on
                // editable, enabled nodes that list the set-text action.
                Bundle arguments = new Bundle();
                arguments.putCharSequence("ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE", "");
                if (this.host.cachedNode.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments)) {
                    this.host.showActionResult(action, null);
                    return true;
                }
                hostService.speakForPlugins(hostService.getString(R.string.selector_actions_unavailable), true);
                return false;
            }
            if (command != 0) {
                // For ACTION_COPY, the current selection is captured beforehand and later passed
                // to showActionResult. It is captured only when it is a non-empty range inside the
                // text and the node is not a password field.
                if (command == AccessibilityNodeInfo.ACTION_COPY) {
                    AccessibilityNodeInfo node = this.host.cachedNode;
                    if (!node.isPassword()) {
                        CharSequence text2 = node.getText();
                        int start = node.getTextSelectionStart();
                        int end = node.getTextSelectionEnd();
                        if (text2 != null && start >= 0 && end > start && end <= text2.length()) {
                            selectedText = text2.subSequence(start, end).toString();
                        }
                    }
                }
                AccessibilityNodeInfo node = this.host.cachedNode;
                boolean performed;
                // ACTION_SET_SELECTION is sent with a selection from 0 to the text length, so "hello"
                // gives 0 to 5. Empty or password text returns false without speaking.
                if (command == AccessibilityNodeInfo.ACTION_SET_SELECTION) {
                    CharSequence text3 = node.getText();
                    if (text3 == null || text3.length() == 0 || this.host.cachedNode.isPassword()) {
                        return false;
                    }
                    Bundle arguments2 = new Bundle();
                    arguments2.putInt("ACTION_ARGUMENT_SELECTION_START_INT", 0);
                    arguments2.putInt("ACTION_ARGUMENT_SELECTION_END_INT", text3.length());
                    performed = this.host.cachedNode.performAction(command, arguments2);
                } else {
                    performed = node.performAction(command);
                }
                if (performed) {
                    this.host.showActionResult(action, selectedText);
                    return true;
                }
                hostService.speakForPlugins(hostService.getString(R.string.selector_actions_unavailable), true);
                return false;
            }
            // Reached only when command is 0 and extAction is set, because the case with both
            // empty returned earlier.
            extAction.perform();
            return true;
        } catch (RuntimeException e) {
            hostService.speakForPlugins(hostService.getString(R.string.selector_actions_unavailable), true);
            return false;
        } finally {
            this.host.recycleNode();
        }
    }
}
