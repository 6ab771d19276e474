/*
 * The action id strings of the feature ids from ActionIds, in kind order.
 */
package unnamed;

public final class ActionNames {
    private static final String[] NAMES = {
        "talkback_breakout", "select_previous_setting", "select_next_setting",
        "selected_setting_previous_action", "selected_setting_next_action", "read_from_top",
        "read_from_current", "pause_or_resume_feedback", "describe_image", "tutorial",
        "practice_gesture", "report_gesture", "pass_through_next_gesture",
    };

    private ActionNames() {
    }

    public static String nameOf(int id) {
        int kind = ActionIds.kindOf(id);
        return kind >= 0 && kind < NAMES.length ? NAMES[kind] : "";
    }
}
