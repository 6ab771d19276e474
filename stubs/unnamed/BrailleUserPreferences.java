/*
 * Stand-in for TalkBack's braille BrailleUserPreferences (com.google.android.accessibility.braille
 * .common, not on any registry; the app's copies call it unqualified): not the real library; only
 * the members the app calls. Values are read from the braille preferences file; the defaults are
 * the stand-in's own.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlezo.accessimindreader.R;

public final class BrailleUserPreferences {
    private BrailleUserPreferences() {
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("braille_keyboard", Context.MODE_PRIVATE);
    }

    /** Auto scroll duration in milliseconds. */
    public static int getAutoScrollDuration(Context context) {
        return getSharedPreferences(context).getInt(context.getString(R.string.pref_bd_auto_scroll_duration_key), 2000);
    }

    /** Cursor blinking interval in milliseconds. */
    public static int getBlinkingInterval(Context context) {
        return Integer.parseInt(getSharedPreferences(context).getString(context.getString(R.string.pref_bd_blinking_interval_key), "750"));
    }
}
