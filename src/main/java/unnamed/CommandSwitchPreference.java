/*
 * Switch for a reader command whose state lives in the running accessibility service, not in
 * stored preferences (here: pause the secondary speech). refresh reads the service's state;
 * without a running service the switch is off and disabled.
 */
package unnamed;

import android.content.Context;
import android.preference.SwitchPreference;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

public final class CommandSwitchPreference extends SwitchPreference {

    public CommandSwitchPreference(Context context) {
        super(context);
    }

    /** Checked while the service runs with async speech switched off. */
    public void refresh() {
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        setEnabled(service != null);
        setChecked(service != null && !service.isAsyncSpeakEnabled());
    }

    /** The change could not reach a running service: show the switch as unavailable. */
    public void onDisabled() {
        setChecked(false);
        setEnabled(false);
    }
}
