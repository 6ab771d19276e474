/*
 * Maps each sound cue key to a readable label taken from the app's string resources through the
 * AccessiMindSdkApplication context. cueKeys fixes an ordered list of keys. The label map is built
 * lazily by getLabels and cached in a static field. loadLabels rebuilds it unconditionally, and
 * clearLabels drops it so the next getLabels call reads the strings again. Both building methods
 * hold the same list of entries, so a key added or relabeled in one has to be changed in the other
 * too, and in cueKeys if it should be listed there.
 */
package com.ixlezo.accessimindsdk.core.accessibility;

import android.content.Context;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.util.HashMap;

public class SoundCueLabels {

    /**
     * Ordered list of cue keys, each with an entry in the label map. The map also holds page_up,
     * page_down, progress_up and progress_down, which code walking this array never reaches.
     */
    public static final String[] cueKeys;
    static {
        // Assigned in a static initializer, so the array exists as soon as the class loads, before
        // any label string is read.
        cueKeys = new String[]{
                // sound、prompt
                "focus0", "focus1", "focus2", "focus3", "focus4",
                "action_item", "click", "long_click",
                "scroll_up", "scroll_down", "scroll_page",
                "progress", "progress_100",
                "beep", "cancel", "tick", "clock",
                "window_state", "dialog", "toast",
                "screen_off", "screen_on", "unlock",
                "gesture_start", "gesture_end",
                "timer_start", "timer_end",
                "recognition_start", "recognition_end", "recognition_success", "recognition_error", "recognition_cancel",
                "power_connected", "power_disconnected", "power_full", "power_low",
                "scroll_top", "scroll_bottom",
                "previous_text", "next_text",
                "raise_volume", "lower_volume",
                "copy", "append_copy", "clear", "paste",
                "to_back", "has_action", "has_link", "edit_box", "check_box", "seek_bar",
                "auto_trans", "auto_ocr", "auto_ocr_done", "auto_ocr_error",
                "camera_click", "screenshot", "clear_notification",
                "inputmethod_show", "inputmethod_hide",
                "feedback_paused", "feedback_resume","accessimind_start","accessimind_stop"
        };
    }

    /**
     * Null until the first getLabels or loadLabels call, and again after clearLabels. Otherwise it
     * keeps the last built map.
     */
    private static HashMap<String, String> labels;

    /**
     * Once built, the same map object is returned on every call, so a change one caller makes to
     * it is seen by all later callers. Resource strings are read only on a call that finds the
     * field null.
     */
    public static HashMap<String, String> getLabels() {
        if(labels != null) {
            return labels;
        }

        // The application context is used, so labels come from the application's resources rather
        // than from whichever component asks.
        Context context = AccessiMindSdkApplication.getInstance();
        // The field points at the new map before any entry is added.
        labels = new HashMap<>();

        labels.put("focus0", context.getString(R.string.sound_focus0));
        labels.put("focus1", context.getString(R.string.sound_focus1));
        labels.put("focus2", context.getString(R.string.sound_focus2));
        labels.put("focus3", context.getString(R.string.sound_focus3));
        labels.put("focus4", context.getString(R.string.sound_focus4));
        // Some keys take their label from command, view-name or general strings instead of a
        // sound_ string; action_item, for example, reads R.string.actions.
        labels.put("action_item", context.getString(R.string.actions));
        labels.put("click", context.getString(R.string.sound_click));
        labels.put("long_click", context.getString(R.string.sound_long_click));
        labels.put("scroll_up", context.getString(R.string.sound_scroll_up));
        labels.put("scroll_down", context.getString(R.string.sound_scroll_down));
        labels.put("scroll_page", context.getString(R.string.sound_scroll_page));
        // These four entries have no matching key in cueKeys and are found only by direct lookup.
        labels.put("page_up", context.getString(R.string.command_to_previous_page));
        labels.put("page_down", context.getString(R.string.command_to_next_page));
        labels.put("progress_up", context.getString(R.string.command_to_previous_progress));
        labels.put("progress_down", context.getString(R.string.command_to_next_progress));
        labels.put("progress", context.getString(R.string.sound_progress));
        // progress_100 has its own label, distinct from the plain progress one.
        labels.put("progress_100", context.getString(R.string.sound_progress_100));
        labels.put("beep", context.getString(R.string.sound_beep));
        labels.put("tick", context.getString(R.string.sound_tick));
        labels.put("clock", context.getString(R.string.sound_clock));
        labels.put("window_state", context.getString(R.string.sound_window_state));
        labels.put("dialog", context.getString(R.string.sound_dialog));
        // toast and cancel read shared strings (notification_toast and cancel) rather than sound_
        // strings.
        labels.put("toast", context.getString(R.string.notification_toast));
        labels.put("cancel", context.getString(R.string.cancel));
        labels.put("screen_off", context.getString(R.string.sound_screen_off));
        labels.put("screen_on", context.getString(R.string.sound_screen_on));
        // unlock reads a command string rather than a sound string.
        labels.put("unlock", context.getString(R.string.command_unlock));
        labels.put("gesture_start", context.getString(R.string.sound_gesture_start));
        labels.put("gesture_end", context.getString(R.string.sound_gesture_end));
        labels.put("timer_start", context.getString(R.string.sound_timer_start));
        labels.put("timer_end", context.getString(R.string.sound_timer_end));
        // The recognition labels read strings without a sound_ prefix.
        labels.put("recognition_start", context.getString(R.string.recognition_start));
        labels.put("recognition_end", context.getString(R.string.recognition_end));
        labels.put("recognition_success", context.getString(R.string.recognition_success));
        labels.put("recognition_error", context.getString(R.string.recognition_error));
        labels.put("recognition_cancel", context.getString(R.string.recognition_cancel));
        // Each battery-state key has its own sound_power_ string.
        labels.put("power_connected", context.getString(R.string.sound_power_connected));
        labels.put("power_disconnected", context.getString(R.string.sound_power_disconnected));
        labels.put("power_full", context.getString(R.string.sound_power_full));
        labels.put("power_low", context.getString(R.string.sound_power_low));
        labels.put("scroll_top", context.getString(R.string.sound_scroll_top));
        labels.put("scroll_bottom", context.getString(R.string.sound_scroll_bottom));

        labels.put("raise_volume", context.getString(R.string.sound_raise_volume));
        labels.put("lower_volume", context.getString(R.string.sound_lower_volume));

        labels.put("copy", context.getString(R.string.sound_copy));
        // append_copy and clear reuse command strings, while copy and paste read sound_ strings.
        labels.put("append_copy", context.getString(R.string.command_append_copy));
        labels.put("clear", context.getString(R.string.command_clean));
        labels.put("paste", context.getString(R.string.sound_paste));

        labels.put("previous_text", context.getString(R.string.sound_previous_text));
        labels.put("next_text", context.getString(R.string.sound_next_text));

        labels.put("to_back", context.getString(R.string.sound_to_back));

        labels.put("has_action", context.getString(R.string.sound_has_action));
        labels.put("has_link", context.getString(R.string.sound_has_link));

        // The three widget keys reuse the view name strings, so each label equals the name string
        // for that widget type.
        labels.put("edit_box", context.getString(R.string.view_name_edit_text));
        labels.put("check_box", context.getString(R.string.view_name_check_box));
        labels.put("seek_bar", context.getString(R.string.view_name_seek_bar));

        // auto_trans reads a command string.
        labels.put("auto_trans", context.getString(R.string.command_auto_trans));

        // The key auto_ocr maps to the sound_auto_ocr_start string, so key and resource names
        // differ here.
        labels.put("auto_ocr", context.getString(R.string.sound_auto_ocr_start));
        labels.put("auto_ocr_done", context.getString(R.string.sound_auto_ocr_done));
        labels.put("auto_ocr_error", context.getString(R.string.sound_auto_ocr_error));

        labels.put("camera_click", context.getString(R.string.sound_camera));
        // screenshot reads sound_camera_screenshot, while camera_click reads sound_camera.
        labels.put("screenshot", context.getString(R.string.sound_camera_screenshot));

        labels.put("clear_notification", context.getString(R.string.sound_clear_notification));

        labels.put("inputmethod_show", context.getString(R.string.sound_inputmethod_show));
        labels.put("inputmethod_hide", context.getString(R.string.sound_inputmethod_hide));

        labels.put("feedback_paused", context.getString(R.string.sound_feedback_paused));
        labels.put("feedback_resume", context.getString(R.string.sound_feedback_resume));
        labels.put("accessimind_start", context.getString(R.string.sound_accessimind_start));
        labels.put("accessimind_stop", context.getString(R.string.sound_accessimind_stop));

        // Later calls return this same map until loadLabels replaces it or clearLabels drops it.
        return labels;
    }

    /**
     * Always builds a new map and replaces the cached one, even when one exists. A caller still
     * holding the map returned earlier by getLabels keeps the old strings.
     */
    public static void loadLabels() {
        Context context = AccessiMindSdkApplication.getInstance();
        // The field is switched to the new, still empty map before any entry is added.
        labels = new HashMap<>();

        // Same keys and resource ids as getLabels.
        labels.put("focus0", context.getString(R.string.sound_focus0));
        labels.put("focus1", context.getString(R.string.sound_focus1));
        labels.put("focus2", context.getString(R.string.sound_focus2));
        labels.put("focus3", context.getString(R.string.sound_focus3));
        labels.put("focus4", context.getString(R.string.sound_focus4));
        labels.put("action_item", context.getString(R.string.actions));
        labels.put("click", context.getString(R.string.sound_click));
        labels.put("long_click", context.getString(R.string.sound_long_click));
        labels.put("scroll_up", context.getString(R.string.sound_scroll_up));
        labels.put("scroll_down", context.getString(R.string.sound_scroll_down));
        labels.put("scroll_page", context.getString(R.string.sound_scroll_page));
        // As in getLabels, these four navigation keys are absent from cueKeys.
        labels.put("page_up", context.getString(R.string.command_to_previous_page));
        labels.put("page_down", context.getString(R.string.command_to_next_page));
        labels.put("progress_up", context.getString(R.string.command_to_previous_progress));
        labels.put("progress_down", context.getString(R.string.command_to_next_progress));
        labels.put("progress", context.getString(R.string.sound_progress));
        labels.put("progress_100", context.getString(R.string.sound_progress_100));
        labels.put("beep", context.getString(R.string.sound_beep));
        labels.put("tick", context.getString(R.string.sound_tick));
        labels.put("clock", context.getString(R.string.sound_clock));
        labels.put("window_state", context.getString(R.string.sound_window_state));
        labels.put("dialog", context.getString(R.string.sound_dialog));
        // toast and cancel again read the shared strings instead of sound_ strings.
        labels.put("toast", context.getString(R.string.notification_toast));
        labels.put("cancel", context.getString(R.string.cancel));
        labels.put("screen_off", context.getString(R.string.sound_screen_off));
        labels.put("screen_on", context.getString(R.string.sound_screen_on));
        labels.put("unlock", context.getString(R.string.command_unlock));
        labels.put("gesture_start", context.getString(R.string.sound_gesture_start));
        labels.put("gesture_end", context.getString(R.string.sound_gesture_end));
        labels.put("timer_start", context.getString(R.string.sound_timer_start));
        labels.put("timer_end", context.getString(R.string.sound_timer_end));
        labels.put("recognition_start", context.getString(R.string.recognition_start));
        labels.put("recognition_end", context.getString(R.string.recognition_end));
        labels.put("recognition_success", context.getString(R.string.recognition_success));
        labels.put("recognition_error", context.getString(R.string.recognition_error));
        labels.put("recognition_cancel", context.getString(R.string.recognition_cancel));
        labels.put("power_connected", context.getString(R.string.sound_power_connected));
        labels.put("power_disconnected", context.getString(R.string.sound_power_disconnected));
        labels.put("power_full", context.getString(R.string.sound_power_full));
        labels.put("power_low", context.getString(R.string.sound_power_low));
        labels.put("scroll_top", context.getString(R.string.sound_scroll_top));
        labels.put("scroll_bottom", context.getString(R.string.sound_scroll_bottom));

        labels.put("raise_volume", context.getString(R.string.sound_raise_volume));
        labels.put("lower_volume", context.getString(R.string.sound_lower_volume));

        labels.put("copy", context.getString(R.string.sound_copy));
        labels.put("append_copy", context.getString(R.string.command_append_copy));
        labels.put("clear", context.getString(R.string.command_clean));
        labels.put("paste", context.getString(R.string.sound_paste));

        labels.put("previous_text", context.getString(R.string.sound_previous_text));
        labels.put("next_text", context.getString(R.string.sound_next_text));

        labels.put("to_back", context.getString(R.string.sound_to_back));

        labels.put("has_action", context.getString(R.string.sound_has_action));
        labels.put("has_link", context.getString(R.string.sound_has_link));

        // The widget keys use view name strings, as in getLabels.
        labels.put("edit_box", context.getString(R.string.view_name_edit_text));
        labels.put("check_box", context.getString(R.string.view_name_check_box));
        labels.put("seek_bar", context.getString(R.string.view_name_seek_bar));

        labels.put("auto_trans", context.getString(R.string.command_auto_trans));

        // auto_ocr again reads sound_auto_ocr_start.
        labels.put("auto_ocr", context.getString(R.string.sound_auto_ocr_start));
        labels.put("auto_ocr_done", context.getString(R.string.sound_auto_ocr_done));
        labels.put("auto_ocr_error", context.getString(R.string.sound_auto_ocr_error));

        labels.put("camera_click", context.getString(R.string.sound_camera));
        labels.put("screenshot", context.getString(R.string.sound_camera_screenshot));

        labels.put("clear_notification", context.getString(R.string.sound_clear_notification));

        labels.put("inputmethod_show", context.getString(R.string.sound_inputmethod_show));
        labels.put("inputmethod_hide", context.getString(R.string.sound_inputmethod_hide));

        labels.put("feedback_paused", context.getString(R.string.sound_feedback_paused));
        labels.put("feedback_resume", context.getString(R.string.sound_feedback_resume));
        labels.put("accessimind_start", context.getString(R.string.sound_accessimind_start));
        // Last entry. Unlike getLabels this method returns nothing, so callers reach the new map
        // through getLabels, which finds the field set and returns it without rebuilding.
        labels.put("accessimind_stop", context.getString(R.string.sound_accessimind_stop));

    }

    /**
     * Only the reference is dropped: a map already handed out stays usable, and the next getLabels
     * call builds a fresh one from resources.
     */
    public static void clearLabels() {
        labels = null;
    }
}
