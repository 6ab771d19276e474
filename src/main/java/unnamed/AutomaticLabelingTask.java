/*
 * Runnable that captures an AutomaticLabelingSettingsActivity and a text, then, when run, passes
 * both to one of two static methods on that activity class, chosen by mode.
 */
package unnamed;

import com.ixlezo.accessimind.settings.AutomaticLabelingSettingsActivity;

public final class AutomaticLabelingTask implements Runnable {
    /**
     * Selects the call made in run: 0 picks applyLabelText, any other value picks showLabelText.
     */
    public final int mode;
    public final AutomaticLabelingSettingsActivity activity;
    public final String text;

    public AutomaticLabelingTask(int mode, AutomaticLabelingSettingsActivity activity, String text) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        String text = this.text;
        AutomaticLabelingSettingsActivity activity = this.activity;
        // Only mode 0 applies the text; for example, mode 1 or -1 falls to default and shows it.
        switch (mode) {
            case 0:
                AutomaticLabelingSettingsActivity.applyLabelText(activity, text);
                break;
            default:
                AutomaticLabelingSettingsActivity.showLabelText(activity, text);
        }
    }
}
