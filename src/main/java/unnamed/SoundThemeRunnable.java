/*
 * Deferred action on the sound themes screen, chosen by an int code. Code 0 runs task 1 with the
 * import-failed message, and code 1 runs task 0 with the save-failed message. Any other code opens
 * a text dialog for creating a theme.
 */
package unnamed;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;

public final class SoundThemeRunnable implements Runnable {
    public final int action;
    public final SoundThemesActivity activity;

    public SoundThemeRunnable(SoundThemesActivity soundThemesActivity, int action) {
        super();
        this.action = action;
        this.activity = soundThemesActivity;
    }

    @Override
    public final void run() {
        SoundThemesActivity activity = this.activity;
        switch(this.action) {
            case 0: {
                activity.runTask(new SoundThemeTask(activity, 1), new SoundThemeCallback(activity, 4), R.string.accessimind_settings_import_failed);
                return;
            }
            case 1: {
                activity.runTask(new SoundThemeTask(activity, 0), new SoundThemeCallback(activity, 1), R.string.accessimind_settings_save_failed);
                return;
            }
            default: {
                // The dialog opens with empty text, and callback code 3 is attached.
                activity.showTextInputDialog(activity.getString(R.string.sound_theme_action_create), "", new SoundThemeCallback(activity, 3));
            }
        }
    }
}
