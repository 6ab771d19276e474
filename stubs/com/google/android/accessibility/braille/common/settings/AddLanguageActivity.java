/*
 * Stand-in for TalkBack's braille AddLanguageActivity (com.google.android.accessibility.braille
 * .common.settings, not on any registry): not the real library; only the fragment type the app's
 * preference callbacks cast to.
 */
package com.google.android.accessibility.braille.common.settings;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class AddLanguageActivity extends Activity {
    public static class AddLanguageFragment extends Fragment {
    }
}
