/*
 * Forwards key-down events from the view it listens on to the SeekBarPreference's SeekBar. Left
 * and right are refused when the preference is not adjustable, and center and enter are left
 * unhandled.
 */
package unnamed;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.preference.SeekBarPreference;

public final class SeekBarKeyListener implements View.OnKeyListener {
    public final SeekBarPreference seekBar;

    public SeekBarKeyListener(SeekBarPreference seekBar) {
        this.seekBar = seekBar;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        SeekBarPreference seekBar = this.seekBar;
        // Action 0 is ACTION_DOWN. Key-up and other actions return false, so they pass on
        // unhandled.
        if (event.getAction() == 0) {
            // Left/right only adjust when the preference is adjustable; center and enter are ignored.
            if (seekBar.mAdjustable || !(keyCode == 21 || keyCode == 22)) {
                // Key codes 21, 22, 23 and 66 are DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER and ENTER.
                if (keyCode == 23 || keyCode == 66) {
                    return false;
                }
                View view = seekBar.mSeekBar;
                if (view == null) {
                    Log.e("SeekBarPreference", "SeekBar view is null and hence cannot be adjusted.");
                    return false;
                }
                // Any other key, such as up or down, also reaches the SeekBar. Its onKeyDown
                // result tells the framework whether the key was consumed.
                return view.onKeyDown(keyCode, event);
            }
            return false;
        }
        return false;
    }
}
