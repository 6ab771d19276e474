/*
 * Opens the intent a settings entry was bound to.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

public final class IntentClickListener implements Preference.OnPreferenceClickListener {
    public final Activity activity;
    public final Intent intent;
    public final int kind;

    public IntentClickListener(Activity activity, Intent intent, int kind) {
        this.activity = activity;
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(intent));
        return true;
    }
}
