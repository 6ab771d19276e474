/*
 * The built-in sounds a sound theme can give an event. Each option is one raw resource; its spec
 * ("builtin:" plus the lowercase option name) is what themes store and export, and fromSpec reads
 * a spec back, also without the prefix and in any case.
 */
package unnamed;

import android.text.TextUtils;

import com.ixlezo.accessimindreader.R;

import java.util.Locale;

public enum SoundOption {
    FOCUS_DEFAULT(R.raw.focus),
    FOCUS_ACTIONABLE_DEFAULT(R.raw.focus_actionable),
    ACTION_DEFAULT(R.raw.view_entered),
    LONG_CLICK_DEFAULT(R.raw.home_sound_long_clicked),
    SCROLL_DEFAULT(R.raw.scroll_tone),
    WINDOW_DEFAULT(R.raw.home_sound_window_state),
    GESTURE_BEGIN_DEFAULT(R.raw.home_sound_gesture_begin),
    GESTURE_END_DEFAULT(R.raw.home_sound_gesture_end),
    COMPLETE_DEFAULT(R.raw.complete),
    CHIME_UP_DEFAULT(R.raw.chime_up),
    CHIME_DOWN_DEFAULT(R.raw.chime_down),
    TYPO_DEFAULT(R.raw.typo),
    TICK_DEFAULT(R.raw.tick),
    HYPERLINK_DEFAULT(R.raw.hyperlink),
    SHARED_FOCUS_ACTIONABLE(R.raw.shared_focus_actionable),
    ACOUSTIC_FOCUS(R.raw.acoustic_focus),
    ACOUSTIC_CLICK(R.raw.acoustic_click),
    ACOUSTIC_BEEP(R.raw.acoustic_beep),
    ACOUSTIC_CANCEL(R.raw.acoustic_cancel),
    ACOUSTIC_SPACE(R.raw.acoustic_space),
    CRYSTAL_FOCUS(R.raw.crystal_focus),
    CRYSTAL_FOCUS_ACTIONABLE(R.raw.crystal_focus_actionable),
    CRYSTAL_CLICK(R.raw.crystal_click),
    CRYSTAL_SHUTTER(R.raw.crystal_shutter),
    SOFT_FOCUS(R.raw.soft_focus),
    NATURE_FOCUS(R.raw.nature_focus),
    NATURE_ACTION(R.raw.nature_action),
    NATURE_SCROLL(R.raw.nature_scroll),
    NATURE_UNLOCK(R.raw.nature_unlock),
    NATURE_LOADING(R.raw.nature_loading),
    NATURE_ROTOR(R.raw.nature_rotor),
    NATURE_CHIME_DOWN(R.raw.nature_chime_down),
    CLASSIC_FOCUS(R.raw.classic_focus),
    CLASSIC_FOCUS_ACTIONABLE(R.raw.classic_focus_actionable),
    CLASSIC_CLICK(R.raw.classic_click),
    CLASSIC_LONG_CLICK(R.raw.classic_long_click),
    CLASSIC_SCROLL(R.raw.classic_scroll),
    CLASSIC_WINDOW(R.raw.classic_window),
    CLASSIC_GESTURE_BEGIN(R.raw.classic_gesture_begin),
    CLASSIC_GESTURE_END(R.raw.classic_gesture_end),
    CLASSIC_COMPLETE(R.raw.classic_complete),
    CLASSIC_CHIME_UP(R.raw.classic_chime_up),
    CLASSIC_CHIME_DOWN(R.raw.classic_chime_down),
    CLASSIC_TICK(R.raw.classic_tick);

    public final int resourceId;
    /** The file extension an exported copy of the resource gets; the raw sounds are WAV files. */
    public final String extension;

    SoundOption(int resourceId) {
        this.resourceId = resourceId;
        this.extension = ".wav";
    }

    public String spec() {
        return "builtin:" + name().toLowerCase(Locale.ROOT);
    }

    /** The option a spec names, or null for default, none, file: specs and unknown names. */
    public static SoundOption fromSpec(String spec) {
        if (TextUtils.isEmpty(spec)) return null;
        String key = spec.trim();
        if (key.regionMatches(true, 0, "builtin:", 0, 8)) key = key.substring(8);
        for (SoundOption option : values()) {
            if (option.name().equalsIgnoreCase(key)) return option;
        }
        return null;
    }
}
