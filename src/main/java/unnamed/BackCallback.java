/*
 * Back-gesture callback (Android 13 and later) for two screens; kind picks the target. Kind 2:
 * the plug-in manager goes back one screen through its handleBack. Kind 3: a Runnable given by
 * the caller runs, as the global menu's category view uses to return to its groups.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

import com.ixlezo.accessimindreader.plugins.PluginsActivity;

public final class BackCallback implements OnBackInvokedCallback {
    public final int kind;
    public final Object target;

    public BackCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onBackInvoked() {
        if (kind == 2) {
            ((PluginsActivity) target).handleBack();
        } else {
            ((Runnable) target).run();
        }
    }
}
