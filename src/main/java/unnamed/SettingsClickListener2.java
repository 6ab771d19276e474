/*
 * One click listener class shared by three TtsOutputSettingsActivity click handlers; the action
 * code fixed at construction picks which static handler of the activity receives the click and the
 * clicked view.
 */
package unnamed;

import android.view.View;

import com.ixlezo.accessimind.settings.TtsOutputSettingsActivity;

public final class SettingsClickListener2 implements android.view.View.OnClickListener {
    /**
     * Action code: 0 routes to preview, 1 to reset, and any other value to save.
     */
    public final int action;
    public final TtsOutputSettingsActivity activity;

    public SettingsClickListener2(TtsOutputSettingsActivity ttsOutputSettingsActivity, int i) {
        this.action = i;
        this.activity = ttsOutputSettingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        TtsOutputSettingsActivity ttsOutputSettingsActivity = this.activity;
        switch (i) {
            case 0:
                TtsOutputSettingsActivity.handlePreviewClick(ttsOutputSettingsActivity, view);
                break;
            case 1:
                TtsOutputSettingsActivity.handleResetClick(ttsOutputSettingsActivity, view);
                break;
            // Every value other than 0 and 1 lands here, so an unexpected code triggers a save
            // rather than doing nothing.
            default:
                TtsOutputSettingsActivity.handleSaveClick(ttsOutputSettingsActivity, view);
                break;
        }
    }
}
