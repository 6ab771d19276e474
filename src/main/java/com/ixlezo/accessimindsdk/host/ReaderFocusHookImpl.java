/*
 * Supplies the reader's part of focus feedback for an accessibility service: text to speak for a
 * focused node, and a boolean from sound. Both public hooks first look up the reader session for
 * the service, and without one they leave the focus untouched. describe blanks the text for the
 * reader's own nodes. Otherwise, when detailed focus is switched on in app preferences, it appends
 * detail built by buildDetailedFocusText. That builder reads a separate switch for each category
 * from the same preferences and returns the joined parts, or null when it finds none.
 */
package com.ixlezo.accessimindsdk.host;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.ArrayList;
import java.util.List;

import unnamed.PreferencesHelper;
import unnamed.TextFieldHelper;

public final class ReaderFocusHookImpl implements ReaderFocusHooks.Provider {
    @Override
    public String describe(AccessiMindAccessibilityService service, AccessibilityNodeInfo node, String label) {
        // Without a reader session for this service, the label passes through unchanged and no
        // preferences are read.
        ReaderContext host = ReaderLifecycleListener.INSTANCE.sessionFor(service);
        if (host == null) {
            return label;
        }
        // Nodes that belong to the reader's own UI get an empty string instead of their label.
        if (host.isOwnNode(node)) {
            return "";
        }

        // The list starts with only the label and also serves as the existing-spoken list given to
        // buildDetailedFocusText, so extras equal to the label are not repeated. Parts are joined
        // with ". ", so label "OK" plus detail "X" gives "OK. X".
        List<CharSequence> locParts = new ArrayList<>();
        locParts.add(label);
        if (detailedFocusEnabled(host)) {
            CharSequence details = buildDetailedFocusText(host, node, locParts);
            if (details != null) {
                locParts.add(details);
            }
        }
        return TextUtils.join(". ", locParts);
    }

    /**
     * This master switch defaults to off. Each category in buildDetailedFocusText has its own
     * switch, which is read separately.
     */
    private static boolean detailedFocusEnabled(ReaderContext host) {
        return PreferencesHelper.getAppPreferences(host).getBoolean("accessimind.detailed_focus.enabled", false);
    }

    // Returns null when no detail is enabled or available.
    public static CharSequence buildDetailedFocusText(ReaderContext host, AccessibilityNodeInfo node, List<CharSequence> existingSpoken) {
        // Each category below is gated by its own preference, and every one defaults to on except
        // bounds. Parts are collected in a fixed order: id, class, hierarchy, actions, extras,
        // bounds.
        SharedPreferences prefs = PreferencesHelper.getAppPreferences(host);
        ArrayList<CharSequence> parts = new ArrayList<>();

        if (prefs.getBoolean("accessimind.detailed_focus.view_id", true)) {
            CharSequence viewId = node.getViewIdResourceName();
            if (!TextUtils.isEmpty(viewId)) {
                String shortId = viewId.toString();
                // Keeps only the text after the first slash, so "pkg:id/title" gives "title". A
                // name with no slash is used whole.
                int slash = shortId.indexOf('/');
                if (slash >= 0) {
                    shortId = shortId.substring(slash + 1);
                }
                parts.add(host.getString(R.string.detailed_focus_id_format, shortId));
            }
        }

        if (prefs.getBoolean("accessimind.detailed_focus.class_name", true)) {
            CharSequence className = node.getClassName();
            if (!TextUtils.isEmpty(className)) {
                String shortName = className.toString();
                // Drops the package, so "android.widget.Button" gives "Button". A name with no dot
                // is used whole.
                int dot = shortName.lastIndexOf('.');
                if (dot >= 0) {
                    shortName = shortName.substring(dot + 1);
                }
                parts.add(host.getString(R.string.detailed_focus_class_format, shortName));
            }
        }

        if (prefs.getBoolean("accessimind.detailed_focus.hierarchy", true)) {
            int childCount = node.getChildCount();
            // A leaf node adds no child-count part at all, rather than a count of zero.
            if (childCount > 0) {
                parts.add(host.getString(R.string.detailed_focus_children_format, childCount));
            }
            AccessibilityNodeInfo parentNode = node.getParent();
            // A node with no parent skips the parent part. The wrapper is used only to read the
            // parent's class name.
            AccessibilityNodeInfoCompat parent = parentNode != null ? AccessibilityNodeInfoCompat.wrap(parentNode) : null;
            if (parent != null) {
                CharSequence parentClassName = parent.getClassName();
                if (!TextUtils.isEmpty(parentClassName)) {
                    String shortName = parentClassName.toString();
                    int dot = shortName.lastIndexOf('.');
                    if (dot >= 0) {
                        shortName = shortName.substring(dot + 1);
                    }
                    parts.add(host.getString(R.string.detailed_focus_parent_format, shortName));
                }
            }
        }

        if (prefs.getBoolean("accessimind.detailed_focus.actions", true)) {
            ArrayList<String> actions = new ArrayList<>();
            if (node.isClickable()) actions.add(host.getString(R.string.detailed_focus_action_clickable));
            if (node.isLongClickable()) actions.add(host.getString(R.string.detailed_focus_action_long_clickable));
            if (node.isScrollable()) actions.add(host.getString(R.string.detailed_focus_action_scrollable));
            if (node.isCheckable()) {
                actions.add(node.isChecked() ? host.getString(R.string.value_checked) : host.getString(R.string.value_not_checked));
            }
            if (node.isSelected()) actions.add(host.getString(R.string.value_selected));
            // Only the disabled state is announced. An enabled node adds nothing here.
            if (!node.isEnabled()) actions.add(host.getString(R.string.value_disabled));
            List<AccessibilityNodeInfo.AccessibilityAction> actionList = node.getActionList();
            ArrayList<AccessibilityNodeInfo.AccessibilityAction> wrappedActions = new ArrayList<>();
            int size = actionList.size();
            for (int i = 0; i < size; i++) {
                Object rawAction = actionList.get(i);
                wrappedActions.add((AccessibilityNodeInfo.AccessibilityAction) rawAction);
            }
            // Custom action labels are trimmed and added only when no equal string is already in
            // the list, so a label matching a state string added above is said once.
            for (AccessibilityNodeInfo.AccessibilityAction action : wrappedActions) {
                CharSequence label = action.getLabel();
                if (!TextUtils.isEmpty(label)) {
                    String labelText = label.toString().trim();
                    if (!actions.contains(labelText)) {
                        actions.add(labelText);
                    }
                }
            }
            if (!actions.isEmpty()) {
                parts.add(host.getString(R.string.detailed_focus_actions_format, TextUtils.join(", ", actions)));
            }
        }

        if (prefs.getBoolean("accessimind.detailed_focus.extras", true)) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 30) {
                CharSequence stateDescription;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    stateDescription = node.getStateDescription();
                } else {
                    stateDescription = node.getExtras()
                            .getCharSequence("androidx.view.accessibility.AccessibilityNodeInfoCompat.STATE_DESCRIPTION_KEY");
                }
                // contains compares with equals, so a state description is dropped only when it
                // matches an already-spoken item, such as the label passed in by describe.
                if (!TextUtils.isEmpty(stateDescription) && !existingSpoken.contains(stateDescription)) {
                    parts.add(stateDescription);
                }
            }

            if (sdk >= 28) {
                CharSequence tooltip;
                if (sdk >= 28) {
                    tooltip = node.getTooltipText();
                } else {
                    tooltip = node.getExtras()
                            .getCharSequence("androidx.view.accessibility.AccessibilityNodeInfoCompat.TOOLTIP_TEXT_KEY");
                }
                if (!TextUtils.isEmpty(tooltip) && !existingSpoken.contains(tooltip)) {
                    parts.add(tooltip);
                }
            }

            // Error text is read on every API level, while the state description needs 30 or
            // higher and the tooltip needs 28 or higher.
            CharSequence error = node.getError();
            if (!TextUtils.isEmpty(error) && !existingSpoken.contains(error)) {
                parts.add(error);
            }
        }

        // Bounds default to off. Rect.isEmpty is true for zero or negative width or height, so
        // collapsed nodes add nothing. Rect(10, 20, 110, 70) is formatted with 10, 20, 100 and 50.
        if (prefs.getBoolean("accessimind.detailed_focus.bounds", false)) {
            Rect bounds = TextFieldHelper.boundsOf(node);
            if (!bounds.isEmpty()) {
                parts.add(host.getString(R.string.detailed_focus_bounds_format, bounds.left, bounds.top, bounds.width(), bounds.height()));
            }
        }

        // An empty list yields null, so describe appends nothing rather than an empty segment.
        return parts.isEmpty() ? null : TextUtils.join(". ", parts);
    }

    @Override
    public boolean sound(AccessiMindAccessibilityService service, AccessibilityNodeInfo node) {
        // True for the reader's own nodes, or when detailed focus is on and its sound preference
        // (default on) has been turned off. With no session the result is false.
        ReaderContext host = ReaderLifecycleListener.INSTANCE.sessionFor(service);
        return host != null && (host.isOwnNode(node) || (detailedFocusEnabled(host) && !PreferencesHelper.getAppPreferences(host).getBoolean("accessimind.detailed_focus.sound", true)));
    }
}
