/*
 * Stand-in for TalkBack's braille display advanced settings screen (com.google.android
 * .accessibility.braille.brailledisplay.settings, not on any registry): not the real library; only
 * the fragment type the app's preference callbacks cast to.
 */
package com.google.android.accessibility.braille.brailledisplay.settings;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class AdvancedSettingsActivity extends Activity {
    public static class AdvancedSettingsFragment extends Fragment {
    }
}
