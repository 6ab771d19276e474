/*
 * Defines the built-in sound events, each with a lookup name, a string resource for its label, one
 * or more raw sound resources and a list of keywords. fromName turns a free-form value, such as a
 * file name, into one of these events by normalizing it and matching it against each event's name
 * and keywords in declaration order.
 */
package unnamed;

import android.text.TextUtils;

import com.ixlezo.accessimindreader.R;

import java.util.Locale;

/**
 * Built-in sound events with their labels, sounds and lookup keywords.
 */
public enum SoundEvent {
    FOCUS("focus", R.string.sound_event_focus, new int[]{R.raw.focus},
            new String[]{"focus", "focus0", "hover", "item_focus"}),
    FOCUS_ACTIONABLE("focus_actionable", R.string.sound_event_focus_actionable, new int[]{R.raw.focus_actionable},
            new String[]{"focus_actionable", "focus1", "focus2", "actionable", "clickable_focus"}),
    ACTION("action", R.string.sound_event_action, new int[]{R.raw.view_entered, R.raw.home_sound_tick, R.raw.hyperlink},
            new String[]{"action", "click", "click2", "view_entered", "tick", "hyperlink", "activate", "ok"}),
    LONG_CLICK("long_click", R.string.sound_event_long_click, new int[]{R.raw.home_sound_long_clicked},
            new String[]{"long_click", "long_clicked", "longpress", "hold"}),
    SCROLL("scroll", R.string.sound_event_scroll, new int[]{R.raw.scroll_tone},
            new String[]{"scroll", "scroll_tone", "scroll_up", "scroll_down", "page"}),
    WINDOW_STATE("window_state", R.string.sound_event_window_state, new int[]{R.raw.home_sound_window_state},
            new String[]{"window_state", "window", "screen_unlock", "open"}),
    GESTURE_BEGIN("gesture_begin", R.string.sound_event_gesture_begin, new int[]{R.raw.home_sound_gesture_begin},
            new String[]{"gesture_begin", "gesture_start", "touch_start"}),
    GESTURE_END("gesture_end", R.string.sound_event_gesture_end, new int[]{R.raw.home_sound_gesture_end},
            new String[]{"gesture_end", "gesture_finish", "touch_end"}),
    COMPLETE("complete", R.string.sound_event_complete, new int[]{R.raw.complete},
            new String[]{"complete", "done", "finish", "loading", "beep"}),
    CHIME_UP("chime_up", R.string.sound_event_chime_up, new int[]{R.raw.chime_up},
            new String[]{"chime_up", "rotor", "up", "enter_container"}),
    CHIME_DOWN("chime_down", R.string.sound_event_chime_down, new int[]{R.raw.chime_down},
            new String[]{"chime_down", "down", "exit_container", "screen_lock"}),
    TYPO("typo", R.string.sound_event_typo, new int[]{R.raw.typo, R.raw.volume_beep},
            new String[]{"typo", "cancel", "error", "warning", "volume_beep", "space"});

    public final String name;
    public final int labelResId;
    /**
     * Holds one or more raw resources; ACTION and TYPO each list several sounds.
     */
    public final int[] soundResIds;
    public final String[] keywords;

    SoundEvent(String name, int labelResId, int[] soundResIds, String[] keywords) {
        this.name = name;
        this.labelResId = labelResId;
        this.soundResIds = soundResIds;
        this.keywords = keywords;
    }

    /**
     * Finds an event by its name or one of its keywords, ignoring case and a trailing file extension.
     */
    public static SoundEvent fromName(String value) {
        // Null or empty input yields null rather than an exception.
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        // Lower-casing with Locale.ROOT keeps matching independent of the device language.
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        int extensionIndex = normalized.lastIndexOf('.');
        // Only a dot after the first character counts as an extension: " Tick.WAV" becomes "tick"
        // and matches ACTION, ".ogg" stays whole, and "a.b.ogg" becomes "a.b".
        if (extensionIndex > 0) {
            normalized = normalized.substring(0, extensionIndex);
        }
        // The first event in declaration order whose name or keyword equals the value wins, so a
        // keyword repeated across events resolves to the earlier one.
        for (SoundEvent event : values()) {
            if (event.name.equals(normalized)) {
                return event;
            }
            for (String keyword : event.keywords) {
                if (keyword.equals(normalized)) {
                    return event;
                }
            }
        }
        // Unknown values give null, so callers must check for it.
        return null;
    }
}
