/*
 * Static helpers shared by the accessibility service and focus navigation that decide whether a
 * node is editable or pasteable, add smart-dictation and paste entries to the service's
 * extra-action list, and perform a paste. A paste tries the node paste first, then the service's
 * general paste, then writing the clipboard text into the field. Success plays a sound and speaks
 * the paste label, while failure beeps.
 */
package com.ixlezo.accessimind;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.voice.CustomVoiceCommandManager;
import com.ixlezo.accessimind.voice.NativeDictationInsertion;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;

/** 统一的操作菜单/粘贴能力封装，供无障碍服务与焦点导航共用 */
public class ActionMenuHelper {

    /** 判断节点是否可写（含 isEditable / EditText 类名） */
    public static boolean isEditableNode(AccessibilityNodeInfo n) {
        // isEditable wins first; otherwise the class name is matched by substring, so any class
        // whose name contains "EditText" also counts.
        if (n == null) return false;
        if (n.isEditable())
            return true;
        CharSequence cls = n.getClassName();
        if (cls == null) return false;
        String s = cls.toString();
        return s.contains("EditText") || s.contains("AutoCompleteTextView") || s.contains("ExtractEditText");
    }

    /** 判断节点是否支持 ACTION_PASTE */
    public static boolean hasPasteAction(AccessibilityNodeInfo n) {
        if (n == null) return false;
        try {
            // Any Throwable while reading the action list is treated as no paste action.
            for (AccessibilityNodeInfo.AccessibilityAction action : n.getActionList()) {
                if (action != null && action.getId() == AccessibilityNodeInfo.ACTION_PASTE) return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /** 注入智能听写与本地化"粘贴"动作到无障碍服务的 ext actions 列表 */
    public static void enhanceExtActions(final AccessiMindAccessibilityService service,
            final AccessibilityNodeInfo node,
            ArrayList<AccessiMindAccessibilityService.ExtAction> actions) {
        if (service == null || node == null || actions == null) return;
        boolean isEdit = isEditableNode(node) || service.isEditView(node);
        boolean hasPaste = hasPasteAction(node);
        if (!isEdit && !hasPaste) return;

        // Smart dictation is offered only for editable nodes, not for nodes that merely support
        // paste.
        if (isEdit && CustomVoiceCommandManager.getInstance(service).isSmartDictationEnabled()) {
            final String smartLabel = RHelper.getString(service, "smart_dictation_action_label");
            // Labels are compared trimmed and case-insensitively, so repeated calls on the same
            // list never add a second dictation entry.
            boolean dup = false;
            for (AccessiMindAccessibilityService.ExtAction action : actions) {
                if (action != null && action.getLabel() != null
                        && smartLabel.equalsIgnoreCase(action.getLabel().toString().trim())) {
                    dup = true;
                    break;
                }
            }
            if (!dup) {
                // Inserted at index 0; the paste entry is later inserted at 0 too, so a list [A]
                // becomes [Paste, Smart dictation, A].
                actions.add(0, new AccessiMindAccessibilityService.ExtAction(smartLabel, new Runnable() {
                    @Override
                    public void run() {
                        CustomVoiceCommandManager.getInstance(service).startSmartDictation(null);
                    }
                }));
            }
        }

        // 本地化"粘贴"标签
        String label = getPasteLabel(service);

        // 去重
        boolean exists = false;
        for (AccessiMindAccessibilityService.ExtAction action : actions) {
            if (action != null && action.getLabel() != null
                    && label.equalsIgnoreCase(action.getLabel().toString().trim())) {
                exists = true;
                break;
            }
        }
        // An existing paste entry leaves the list unchanged.
        if (exists) return;

        actions.add(0, new AccessiMindAccessibilityService.ExtAction(label, new Runnable() {
            @Override
            public void run() {
                // The node captured now is the one pasted into when the entry runs later.
                executePaste(service, node);
            }
        }));
    }

    /** 执行粘贴，返回是否成功。依次尝试节点粘贴、service.paste()、剪贴板回退 */
    public static boolean executePaste(AccessiMindAccessibilityService service, AccessibilityNodeInfo node) {
        if (service == null) return false;
        boolean ok = false;
        if (node != null) {
            // An exception from the node paste returns false at once, skipping the fallbacks and
            // giving no beep.
            try { ok = service.paste(node); } catch (Throwable t) { t.printStackTrace(); return false; }
        }
        if (!ok) {
            // Second attempt, through the service's general paste.
            ok = service.paste();
        }
        // Last resort: ACTION_SET_TEXT writes the field's text back with the first clip item's
        // text inserted at the selection (or appended when there is none).
        if (!ok && node != null) {
            ClipboardManager cm = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null && cm.hasPrimaryClip() && cm.getPrimaryClip() != null) {
                // Only the first clip item's text is used; an item with no text yields null, and
                // nothing is written.
                CharSequence t = cm.getPrimaryClip().getItemCount() > 0
                        ? cm.getPrimaryClip().getItemAt(0).getText() : null;
                if (t != null) {
                    CharSequence cur = NativeDictationInsertion.getEditableNodeRawText(node);
                    // Empty or password fields are not merged: the clip text replaces their whole
                    // content. For "hello" with selection 1..3 and clip "X", the result is "hXlo".
                    if (cur.length() > 0 && !node.isPassword()) {
                        int len = cur.length();
                        // min/max normalize a backwards selection; a negative or out-of-range
                        // bound, as when no selection is reported, moves both ends to the end, so
                        // "hello" + "X" gives "helloX".
                        int a = Math.min(node.getTextSelectionStart(), node.getTextSelectionEnd());
                        int b = Math.max(node.getTextSelectionStart(), node.getTextSelectionEnd());
                        if (a < 0 || b > len) { a = len; b = len; }
                        t = new StringBuilder(cur).replace(a, b, t.toString()).toString();
                    }
                    Bundle args = new Bundle();
                    args.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, t);
                    // The result of ACTION_SET_TEXT alone decides success for this fallback.
                    ok = node.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, args);
                }
            }
        }
        // 成功时播放提示音并朗读，失败时蜂鸣
        if (ok) {
            service.playSoundActionItem();
            service.speak(getPasteLabel(service));
        } else {
            service.beep();
        }
        return ok;
    }

    /** 返回本地化"粘贴"文案 */
    public static String getPasteLabel(Context ctx) {
        // If the resource lookup throws, a built-in Turkish or English label is returned instead.
        try { return ctx.getString(R.string.command_paste); }
        catch (Throwable t) { return RHelper.trOrEn("Yapıştır", "Paste"); }
    }

    /** 剪贴板是否有内容 */
    public static boolean hasClipboardContent(Context ctx) {
        if (ctx == null) return false;
        try {
            ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            // True only when a primary clip exists and holds at least one item; any exception
            // counts as empty.
            return cm != null && cm.hasPrimaryClip() && cm.getPrimaryClip() != null
                    && cm.getPrimaryClip().getItemCount() > 0;
        } catch (Throwable t) { return false; }
    }

    /** 可编辑节点且不是复制时执行粘贴 */
    public static boolean handleCopyOrPaste(AccessiMindAccessibilityService service,
            AccessibilityNodeInfo node, boolean doCopy) {
        if (service == null) return false;
        // Only the paste branch is handled here; a copy request or a non-editable node returns
        // false with no action taken.
        boolean isEdit = isEditableNode(node) || service.isEditView(node);
        if (isEdit && !doCopy) {
            return executePaste(service, node);
        }
        return false;
    }

    /** 节点获得焦点时，把可编辑/可粘贴节点的扩展动作交给焦点导航引擎 */
    public static void onNodeFocused(AccessiMindAccessibilityService service,
            AccessibilityNodeInfo node,
            AmFocusNavigationEngine engine) {
        try {
            if (service == null || node == null || engine == null) return;
            boolean isEdit = isEditableNode(node) || service.isEditView(node);
            boolean hasPaste = hasPasteAction(node);
            if (!isEdit && !hasPaste) return;
            // The engine's list is replaced only when the service returns a non-empty list;
            // otherwise it keeps its previous actions. Any exception is printed and ignored.
            java.util.ArrayList<AccessiMindAccessibilityService.ExtAction> actions = service.getExtActions(node);
            if (actions == null || actions.isEmpty()) return;
            engine.extActions = actions;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
