/*
 * Stand-in for TalkBack's braille LocaleLanguageActivity (com.google.android.accessibility.braille
 * .common.settings, not on any registry): not the real library; only the class the app starts.
 */
package com.google.android.accessibility.braille.common.settings;

import android.app.Activity;

public class LocaleLanguageActivity extends Activity {
}
