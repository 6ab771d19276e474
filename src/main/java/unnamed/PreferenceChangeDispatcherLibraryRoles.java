/*
 * The role of PreferenceChangeDispatcher that belongs to a library copy with no place in the
 * running program: the braille display's auto scroll manager (kind 5), which reschedules its scroll
 * step when the duration changes. AutoScrollManager is TalkBack's braille display code and its
 * types are absent from the tree, so this branch was taken out of PreferenceChangeDispatcher as it
 * was written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.ixlezo.accessimindreader.R;

public final class PreferenceChangeDispatcherLibraryRoles implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final Object target;
    public final int type;

    public PreferenceChangeDispatcherLibraryRoles(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        switch (this.type) {
            case 5:
                AutoScrollManager autoScrollManager = (AutoScrollManager) this.target;
                Handler handler = autoScrollManager.handler;
                Context context2 = autoScrollManager.context;
                // Unlike the fragment branch, a cleared file leaves the running scroll state
                // untouched.
                if (key == null) {
                    return;
                }
                if (key.equals(context2.getString(R.string.pref_bd_auto_scroll_duration_key))) {
                    // Dropping every pending callback and message first means the scroll step
                    // already queued with the old duration never runs; the step is then reposted
                    // with a delay computed after duration is updated.
                    handler.removeCallbacksAndMessages(null);
                    autoScrollManager.durationMs = BrailleUserPreferences.getAutoScrollDuration(context2);
                    handler.postDelayed(autoScrollManager.runner, autoScrollManager.computeDuration());
                    return;
                } else {
                    if (key.equals(context2.getString(R.string.pref_bd_auto_adjust_duration_enable_key))) {
                        // Only the flag changes here; the queued scroll step keeps its current
                        // delay.
                        autoScrollManager.scaleByText = BrailleUserPreferences.getSharedPreferences(context2).getBoolean(context2.getString(R.string.pref_bd_auto_adjust_duration_enable_key), true);
                        return;
                    }
                    return;
                }
            default:
                return;
        }
    }
}
