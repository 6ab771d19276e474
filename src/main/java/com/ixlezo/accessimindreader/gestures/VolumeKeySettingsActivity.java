/*
 * Builds a preference screen in code with a non-selectable note and four entries for short and
 * long presses of volume up and volume down. Each entry's summary shows the title of the stored
 * registry action, or a default text. Clicks go to VolumeKeyClickListener with the item and its
 * preference key.
 */
package com.ixlezo.accessimindreader.gestures;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.gesture.VolumeKeyController;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;

import unnamed.PreferenceFactory;
import unnamed.VolumeKeyClickListener;

/** Shortcut configuration using ordinary compatible preference widgets. */
@SuppressWarnings("deprecation")
public final class VolumeKeySettingsActivity extends PreferenceActivity {
    /** Placeholder value the helper classes read; it carries no state. */
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Must be set before populatePreferences, which reads stored actions from it.
     */
    public SharedPreferences prefs;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        prefs = PreferenceFactory.create(this);
        populatePreferences();
    }

    public final void populatePreferences() {
        setTitle(R.string.volume_keys_title);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        setPreferenceScreen(screen);
        Preference note = new Preference(this);
        note.setSummary(R.string.volume_keys_summary);
        note.setSelectable(false);
        screen.addPreference(note);
        int[] titles = {R.string.volume_up_short, R.string.volume_up_long, R.string.volume_down_short, R.string.volume_down_long};
        // Indices 0 and 1 map to volume up, 2 and 3 to volume down, and odd indices are long
        // presses; for example i = 3 gives volume down, long press, titled volume_down_long.
        for (int i = 0; i < 4; i++) {
            int code = i < 2 ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN;
            String key = VolumeKeyController.preferenceKey(code, i % 2 == 1);
            Preference item = new Preference(this);
            item.setTitle(titles[i]);
            String selected = prefs.getString(key, "");
            String summary = getString(R.string.volume_keys_default);
            // Matching uses the entry's key field; a stored value that matches no entry keeps the
            // default summary, and the loop does not stop early, so the last match wins.
            for (ReaderActionRegistry.Entry action : ReaderActionRegistry.entries()) if (action.key.equals(selected)) summary = action.title(this);
            item.setSummary(summary);
            item.setOnPreferenceClickListener(new VolumeKeyClickListener(this,item,key));
            screen.addPreference(item);
        }
    }
}
