/*
 * Handles a dialog click whose action is fixed by the which value given at construction, not by
 * the button argument passed to onClick. Value 0 opens the system accessibility settings with
 * BrailleService's component named in the fragment arguments. Any other value calls
 * onSettingsDeclined on the IME.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public final class AccessibilitySettingsClickListener implements DialogInterface.OnClickListener
{
    public final int which;
    public final SettingsDialogHost host;

    public AccessibilitySettingsClickListener(SettingsDialogHost host, int which)
    {
        this.which = which;
        this.host = host;
    }

    public final void onClick(DialogInterface dialog, int button)
    {
        switch(which)
        {
            case 0:
                BrailleImeController brailleImeController;
                Intent intent;
                Context context;
                // host.target is cast to BrailleImeController, and its ime field is the Context
                // that starts the activity.
                brailleImeController = (BrailleImeController)host.target;
                brailleImeController.getClass();
                intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                intent.addFlags(0x10808000);
                ComponentName component = BrailleService.component;
                Bundle bundle;
                bundle = new Bundle();
                // The flattened component name goes under the fragment args key, inside the bundle
                // stored as the show-fragment-args extra.
                bundle.putString(":settings:fragment_args_key", component.flattenToString());
                intent.putExtra(":settings:show_fragment_args", bundle);

                context = brailleImeController.ime;
                context.startActivity(intent);
                // Below API 31, a CLOSE_SYSTEM_DIALOGS broadcast also follows the launch; from API
                // 31 the platform restricts that broadcast for most apps.
                if(Build.VERSION.SDK_INT < 31)
                    context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                break;

            default:
                ((BrailleImeController)host.target).ime.onSettingsDeclined();
                break;
        }
    }
}
