/*
 * Stand-in for TalkBack's braille auto scroll settings screen (com.google.android.accessibility
 * .braille.brailledisplay.settings, not on any registry): not the real library; only the fragment
 * members the app's preference callbacks use.
 */
package com.google.android.accessibility.braille.brailledisplay.settings;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.preference.TwoStatePreference;

public class AutoScrollActivity extends Activity {
    public static class AutoScrollFragment extends Fragment {
        public TwoStatePreference autoAdjustPreference;
        public AutoScrollDurationPreference durationPreference;

        public Context getHostContext() {
            return getContext();
        }

        public Context e() {
            return getContext();
        }
    }
}
