/*
 * Broadcast receiver whose type, fixed at construction, decides which system broadcasts it handles
 * for the given BrailleIme. Type 0 handles screen off and screen on, type 1 handles the closing of
 * system dialogs, and any other type handles input method changes. Each branch checks the intent
 * action and ignores any other action, so one instance is registered per type.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.accessibility.brailleime.BrailleIme;

public final class BrailleImeReceiver extends BroadcastReceiver
{
    public final int type;
    public final BrailleIme brailleIme;

    public BrailleImeReceiver(final BrailleIme brailleIme, final int type) {
        this.type = type;
        this.brailleIme = brailleIme;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final int type = this.type;
        final BrailleIme brailleIme = this.brailleIme;
        switch (type) {
            default: {
                if (intent.getAction().equals("android.intent.action.INPUT_METHOD_CHANGED")) {
                    final BrailleIme x = BrailleIme.X;
                    brailleIme.l();
                    break;
                }
                break;
            }
            case 1: {
                if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    // Only the reasons homekey, recentapps and voiceinteraction lead to l(); a
                    // missing reason or any other reason does nothing.
                    final String stringExtra = intent.getStringExtra("reason");
                    if (stringExtra != null) {
                        ImeLog.debug("BrailleIme", "action:" + intent.getAction() + ",reason:" + stringExtra);
                        if (stringExtra.equals("homekey") || stringExtra.equals("recentapps") || stringExtra.equals("voiceinteraction")) {
                            final BrailleIme x2 = BrailleIme.X;
                            brailleIme.l();
                        }
                    }
                    break;
                }
                break;
            }
            case 0: {
                if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                    ImeLog.debug("BrailleIme", "screen off");
                    final BrailleIme x3 = BrailleIme.X;
                    // On screen off, k() runs before l().
                    brailleIme.k();
                    brailleIme.l();
                    brailleIme.q.getClass();
                    break;
                }
                if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                    ImeLog.debug("BrailleIme", "screen on");
                    final KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService("keyguard");
                    ImeLog.debug("BrailleIme", "screen is locked: " + keyguardManager.isKeyguardLocked());
                    // f() runs only when the keyguard is not locked, so a screen that turns on
                    // while still locked triggers nothing here.
                    if (!keyguardManager.isKeyguardLocked()) {
                        final BrailleIme x4 = BrailleIme.X;
                        brailleIme.f();
                        break;
                    }
                    break;
                }
                break;
            }
        }
    }
}
