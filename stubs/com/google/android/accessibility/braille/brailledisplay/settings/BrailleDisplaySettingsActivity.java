/*
 * Stand-in for TalkBack's braille display settings screen (com.google.android.accessibility.braille
 * .brailledisplay.settings, not on any registry): not the real library; only the class the app starts.
 */
package com.google.android.accessibility.braille.brailledisplay.settings;

import android.app.Activity;

public class BrailleDisplaySettingsActivity extends Activity {
}
