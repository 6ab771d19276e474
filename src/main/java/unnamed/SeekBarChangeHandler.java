/*
 * Seek bar listener of one clock field (kind 0): a position the user sets becomes the field's
 * value through AdjustableTimeDigitPreference.adjustBy, which also saves it and updates the
 * summary. Positions set by code are ignored.
 */
package unnamed;

import android.widget.SeekBar;

import com.ixlezo.accessimindsdk.host.announcements.ui.AdjustableTimeDigitPreference;

public final class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
    public final AdjustableTimeDigitPreference preference;
    public final int kind;

    public SeekBarChangeHandler(AdjustableTimeDigitPreference preference, int kind) {
        this.preference = preference;
        this.kind = kind;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && progress != preference.getValue()) {
            preference.adjustBy(progress - preference.getValue());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
