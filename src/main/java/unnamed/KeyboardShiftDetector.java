/*
 * Guesses whether the on-screen keyboard's Shift is active by reading letter keys through the
 * accessibility API, and records a diagnostic string in detectionStatus at each step.
 * detectShiftFromWindows finds the input-method window, first counts key labels with
 * detectFromKeys, and falls back to a text search in detectFromSearch when that gives no answer.
 * Both use the same three-way verdict: true, false, or null for unsure. Every node obtained is
 * recycled in a finally block, even on early return.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.translation.RHelper;

import java.util.List;

public abstract class KeyboardShiftDetector {
    /**
     * Last diagnostic written by any check; readers on other threads see it because the field is
     * volatile.
     */
    public static volatile String detectionStatus = "not-checked";
    public static volatile String shiftState = "unknown";
    /** "on" or "off": whether the service included views not important for accessibility when the last check began. */
    public static volatile String notImportantViews = "unknown";

    /**
     * Returns null for an unknown state, so callers can skip the label; otherwise passes a Turkish
     * and an English label to RHelper.trOrEn.
     */
    public static String describeShift(AccessiMindAccessibilityService service, Boolean shiftEnabled) {
        if (shiftEnabled == null) {
            return null;
        }
        if (shiftEnabled) {
            return RHelper.trOrEn(service, "Shift açık", "Shift on");
        }
        return RHelper.trOrEn(service, "Shift kapalı", "Shift off");
    }

    public static Boolean detectShiftFromWindows(AccessiMindAccessibilityService service) {
        try {
            List<AccessibilityWindowInfo> windows = service.getWindows();
            if (windows == null) {
                detectionStatus = "no-windows";
                return null;
            }
            // Stays as the result if the loop finds no input-method window at all.
            detectionStatus = "no-input-window";
            for (AccessibilityWindowInfo window : windows) {
                if (window != null && window.getType() == AccessibilityWindowInfo.TYPE_INPUT_METHOD) {
                    AccessibilityNodeInfo root = window.getRoot();
                    if (root == null) {
                        detectionStatus = "input-root-unavailable";
                    } else {
                        try {
                            // Only one keyboard package is inspected; other input windows are
                            // skipped and the loop moves on to the next window.
                            if (!"com.samsung.android.honeyboard".equals(String.valueOf(root.getPackageName()))) {
                                detectionStatus = "different-input-package";
                            } else {
                                // Refreshing first makes the key scan read current labels rather
                                // than cached ones.
                                root.refresh();
                                Boolean result = detectFromKeys(root);
                                // Returns from the first matching window; the finally block still
                                // recycles its root.
                                return result == null ? detectFromSearch(root) : result;
                            }
                        } finally {
                            root.recycle();
                        }
                    }
                }
            }
            return null;
        } catch (RuntimeException e) {
            detectionStatus = "window-query-failed";
            return null;
        }
    }

    public static void restoreServiceFlags(AccessiMindAccessibilityService service, boolean restoreWindowRetrieval) {
        if (!restoreWindowRetrieval) {
            return;
        }
        try {
            AccessibilityServiceInfo info = service.getServiceInfo();
            if (info != null) {
                // -3 is ~2 in two's complement, so only the bit with value 2 is cleared and every
                // other flag is kept.
                info.flags &= -3;
                service.setServiceInfo(info);
            }
        } catch (RuntimeException e) {
            detectionStatus = "service-flags-restore-failed";
        }
    }

    public static Boolean detectFromKeys(AccessibilityNodeInfo window) {
        int[] counts = new int[3];
        countLetterKeys(0, window, counts);
        detectionStatus = "keys-upper=" + counts[0] + ",keys-lower=" + counts[1] + ",nodes=" + counts[2];
        int upper = counts[0];
        int lower = counts[1];
        // A verdict needs at least three votes and more than twice the other side: upper 5, lower
        // 1 gives true; upper 1, lower 4 gives false; upper 3, lower 2 gives null.
        if (upper >= 3 && upper > lower * 2) {
            return true;
        }
        if (lower < 3 || lower <= upper * 2) {
            return null;
        }
        return false;
    }

    // counts[0] = upper-case keys, counts[1] = lower-case keys, counts[2] = visited nodes
    public static void countLetterKeys(int depth, AccessibilityNodeInfo node, int[] counts) {
        // Limits are depth 20, 200 visited nodes and 12 counted keys; the visit counter is bumped
        // before the comparison, so it can go past 200.
        if (depth <= 20 && counts[2]++ < 200 && counts[0] + counts[1] < 12) {
            CharSequence desc = node.getContentDescription();
            // A key counts when its one-letter description matches a child's one-letter text,
            // ignoring case. The child's case then decides the vote.
            if (desc != null && desc.length() == 1 && Character.isLetter(desc.charAt(0))) {
                node.refresh();
                for (int childIndex = 0; childIndex < node.getChildCount(); childIndex++) {
                    AccessibilityNodeInfo labelChild = node.getChild(childIndex);
                    if (labelChild != null) {
                        try {
                            CharSequence childText = labelChild.getText();
                            if (childText == null || childText.length() != 1 || !Character.isLetter(childText.charAt(0))
                                    || !desc.toString().equalsIgnoreCase(childText.toString())) {
                                // continue still runs the finally block but skips the break, so
                                // scanning goes on until a matching child is found.
                                continue;
                            }
                            if (Character.isUpperCase(childText.charAt(0))) {
                                counts[0]++;
                            } else if (Character.isLowerCase(childText.charAt(0))) {
                                // Letters with no case match but add to neither count, and the
                                // break still stops the child scan.
                                counts[1]++;
                            }
                        } finally {
                            labelChild.recycle();
                        }
                        break;
                    }
                }
            }
            // The limits are checked again on each pass, so recursion stops early once a budget
            // runs out.
            for (int j = 0; j < node.getChildCount() && counts[2] < 200 && counts[0] + counts[1] < 12; j++) {
                AccessibilityNodeInfo child = node.getChild(j);
                if (child != null) {
                    try {
                        countLetterKeys(depth + 1, child, counts);
                    } finally {
                        child.recycle();
                    }
                }
            }
        }
    }

    public static Boolean detectFromSearch(AccessibilityNodeInfo window) {
        int upper = 0;
        int lower = 0;
        // Seven fixed letters each cast at most one vote, so upper or lower ranges from 0 to 7.
        char[] chars = {'q', 'w', 'e', 'a', 's', 'd', 'z'};
        int length = chars.length;
        int i = 0;
        while (i < length) {
            char c = chars[i];
            String value = Character.toString(c);
            List<AccessibilityNodeInfo> nodes = window.findAccessibilityNodeInfosByText(value);
            if (nodes != null) {
                boolean sawUpper = false;
                boolean sawLower = false;
                for (AccessibilityNodeInfo node : nodes) {
                    if (node != null) {
                        try {
                            CharSequence childText = node.getText();
                            // Only visible, non-editable, one-character nodes equal to the letter
                            // in any case count, which leaves out text typed in input fields.
                            if (node.isVisibleToUser() && !node.isEditable() && childText != null && childText.length() == 1 && value.equalsIgnoreCase(childText.toString())) {
                                sawUpper |= Character.isUpperCase(childText.charAt(0));
                                sawLower |= Character.isLowerCase(childText.charAt(0));
                            }
                        } finally {
                            node.recycle();
                        }
                    }
                }
                // A letter whose matches mix both cases, or that has no match, votes for neither
                // side.
                if (sawUpper && !sawLower) {
                    upper++;
                } else if (sawLower && !sawUpper) {
                    lower++;
                }
            }
            i++;
        }
        detectionStatus = "search-upper=" + upper + ",search-lower=" + lower;
        if (upper >= 3 && upper > lower * 2) {
            return true;
        }
        if (lower < 3 || lower <= upper * 2) {
            return null;
        }
        return false;
    }
}
