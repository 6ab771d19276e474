/*
 * Finds an editable field in the active window and writes dictated text into it through
 * accessibility actions. findEditableTargetNode checks input focus, then accessibility focus, then
 * scans breadth-first for the first visible editable node, using isEditableNode as the shared
 * test. insertDictatedText reads the field's real content through getEditableNodeRawText, splices
 * a formatted segment into the current selection, replaces the whole text, and then places the
 * cursor after the segment.
 */
package com.ixlezo.accessimind.voice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.ArrayDeque;

public final class NativeDictationInsertion {
    private NativeDictationInsertion() {
    }

    public static AccessibilityNodeInfo findEditableTargetNode(AccessiMindAccessibilityService service) {
        if (service == null) {
            return null;
        }
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (root == null) {
            return null;
        }

        // Focused nodes are returned without a visibility check; only the fallback scan requires
        // isVisibleToUser.
        AccessibilityNodeInfo focused = root.findFocus(AccessibilityNodeInfo.FOCUS_INPUT);
        if (isEditableNode(focused)) {
            return focused;
        }
        focused = root.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
        if (isEditableNode(focused)) {
            return focused;
        }

        // Breadth-first order makes shallower editable nodes win over deeper ones; null children
        // are never queued.
        ArrayDeque<AccessibilityNodeInfo> deque = new ArrayDeque<AccessibilityNodeInfo>();
        deque.add(root);
        while (!deque.isEmpty()) {
            AccessibilityNodeInfo node = deque.poll();
            if (node == null) {
                continue;
            }
            if (isEditableNode(node) && node.isVisibleToUser()) {
                return node;
            }
            int childCount = node.getChildCount();
            for (int i = 0; i < childCount; i++) {
                AccessibilityNodeInfo child = node.getChild(i);
                if (child != null) {
                    deque.add(child);
                }
            }
        }
        return null;
    }

    public static boolean insertDictatedText(AccessibilityNodeInfo target, CharSequence text) {
        if (target == null || TextUtils.isEmpty(text)) {
            return false;
        }

        try {
            // Refreshing makes text and selection reflect the field's latest state; on any failure
            // the cached values are used.
            target.refresh();
        } catch (Throwable ignored) {
        }

        CharSequence rawValue = getEditableNodeRawText(target);
        String existing = rawValue != null ? rawValue.toString() : "";
        int length = existing.length();
        int selectionStart = target.getTextSelectionStart();
        int selectionEnd = target.getTextSelectionEnd();
        // An invalid or unknown selection becomes a caret at the end, so text is appended: for
        // "abc" with selection -1..-1, start and end both become 3.
        if (selectionStart < 0 || selectionEnd < 0 || selectionStart > length || selectionEnd > length) {
            selectionStart = length;
            selectionEnd = length;
        }
        // A reversed selection such as 5..2 is normalised to start 2, end 5.
        int start = Math.min(selectionStart, selectionEnd);
        int end = Math.max(selectionStart, selectionEnd);

        String segment = DictationTextFormatter.formatSegmentForInsertion(existing, start, end, text);
        if (segment.isEmpty()) {
            return false;
        }

        // With "hello world", start = end = 5 and a segment " there", the replacement is "hello
        // there world" and newCursor is 11.
        String replacement = existing.substring(0, start) + segment + existing.substring(end);
        int newCursor = start + segment.length();

        Bundle args = new Bundle();
        args.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, replacement);
        // ACTION_SET_TEXT replaces the entire content, so the cursor is moved only after it
        // succeeds; a failed selection move does not change the result.
        boolean updated = target.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, args);
        if (updated) {
            Bundle selectionArgs = new Bundle();
            selectionArgs.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, newCursor);
            selectionArgs.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, newCursor);
            target.performAction(AccessibilityNodeInfo.ACTION_SET_SELECTION, selectionArgs);
        }
        return updated;
    }

    public static CharSequence getEditableNodeRawText(AccessibilityNodeInfo node) {
        if (node == null) {
            return "";
        }
        try {
            // A field showing its placeholder must count as empty, or the hint would be spliced
            // into the new text; errors here fall through to the later checks.
            if (node.isShowingHintText()) {
                return "";
            }
        } catch (Throwable ignored) {
        }
        CharSequence text = node.getText();
        if (text == null) {
            return "";
        }
        try {
            CharSequence hint = node.getHintText();
            // Fallback for fields that report their hint as text without flagging it: text equal
            // to a non-empty hint is treated as empty.
            if (!TextUtils.isEmpty(hint) && TextUtils.equals(text, hint)) {
                return "";
            }
        } catch (Throwable ignored) {
        }
        return text;
    }

    public static boolean isEditableNode(AccessibilityNodeInfo node) {
        // Disabled nodes are rejected even when editable; a class name containing "EditText"
        // accepts widgets that are not flagged editable.
        if (node == null || !node.isEnabled()) {
            return false;
        }
        if (node.isEditable()) {
            return true;
        }
        CharSequence className = node.getClassName();
        return className != null && className.toString().contains("EditText");
    }
}
