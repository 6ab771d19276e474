package com.ixlezo.accessimind;

import android.widget.SeekBar;

/**
 * Sets the SeekBar's accessibility state description to the given text, in one static call.
 */
public final class AmServiceBridge_SeekBarStateDescription {
    public static void setBarStateDescription(SeekBar seekBar, CharSequence charSequence) {
        seekBar.setStateDescription(charSequence);
    }
}
