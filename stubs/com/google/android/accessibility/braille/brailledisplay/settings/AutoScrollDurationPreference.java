/*
 * Stand-in for TalkBack's braille auto scroll duration preference (com.google.android.accessibility
 * .braille.brailledisplay.settings, not on any registry): not the real library; only the fields the
 * app's slider callbacks read.
 */
package com.google.android.accessibility.braille.brailledisplay.settings;

import android.content.Context;

import androidx.preference.Preference;

import com.google.android.material.slider.Slider;

public class AutoScrollDurationPreference extends Preference {
    public final Context f;
    public Slider slider;
    public Slider T;

    public AutoScrollDurationPreference(Context context) {
        super(context);
        this.f = context;
    }
}
