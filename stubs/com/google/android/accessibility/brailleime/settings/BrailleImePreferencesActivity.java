/*
 * Stand-in for TalkBack's braille keyboard settings screen (com.google.android.accessibility
 * .brailleime.settings, not on any registry): not the real library; only the class the app names.
 */
package com.google.android.accessibility.brailleime.settings;

import android.app.Activity;

public class BrailleImePreferencesActivity extends Activity {
}
