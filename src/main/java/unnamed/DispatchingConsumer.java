/*
 * Writes one boolean preference picked by kind. accept casts the first argument to a Context and
 * the second to a boolean, then stores the value under a tip or dialog key. Kinds 0, 1, 2 and 5
 * each choose their own key. Every other kind, including 3 and 4, falls through to the USB connect
 * dialog key.
 */
package unnamed;

import android.content.Context;

import com.ixlezo.accessimindreader.R;

import java.util.function.BiConsumer;

public final class DispatchingConsumer implements BiConsumer {

    /**
     * Set once at construction; picks the preference key that accept writes.
     */
    public final int kind;

    public DispatchingConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object a, Object b) {
        switch (kind) {
            case 0:
                Context ctx = (Context) a;
                // Unboxing cast: a null or non-Boolean second argument throws before anything is
                // written.
                boolean val = (boolean) b;
                NotificationHelper.getPreferences(ctx).edit()
                        .putBoolean(ctx.getString(R.string.pref_bd_show_navigation_command_unavailable_tip), val).apply();
                break;
            case 1:
                Context ctx1 = (Context) a;
                boolean val1 = (boolean) b;
                NotificationHelper.getPreferences(ctx1).edit()
                        .putBoolean(ctx1.getString(R.string.pref_bd_show_switch_input_code_gesture_tip), val1).apply();
                break;
            case 2:
                Context ctx2 = (Context) a;
                boolean val2 = (boolean) b;
                NotificationHelper.getPreferences(ctx2).edit()
                        .putBoolean(ctx2.getString(R.string.pref_bd_show_switch_output_code_gesture_tip), val2).apply();
                break;
            case 5:
                Context ctx3 = (Context) a;
                boolean val3 = (boolean) b;
                NotificationHelper.getPreferences(ctx3).edit()
                        .putBoolean(ctx3.getString(R.string.pref_show_switch_input_code_gesture_tip), val3).apply();
                break;
            default:
                Context ctx4 = (Context) a;
                boolean val4 = (boolean) b;
                NotificationHelper.getPreferences(ctx4).edit()
                        .putBoolean(ctx4.getString(R.string.pref_bd_show_usb_connect_dialog), val4).apply();
                break;
        }
    }
}
