/*
 * A call posted to the main looper. Kind 3 runs ReadingControlNavigator.navigateFromAnyThread
 * with the flag as the direction. Called as a Callable (kind 6), it starts the launch intent a
 * plug-in's open_app asked for from the bridge's context.
 */
package unnamed;

import android.content.Intent;

import java.util.concurrent.Callable;

public final class DeferredCall implements Runnable, Callable {
    public final Object owner;
    public final boolean flag;
    public final int kind;
    public final Object argument;

    public DeferredCall(Object owner, boolean flag, int kind) {
        this.owner = owner;
        this.flag = flag;
        this.kind = kind;
        this.argument = null;
    }

    public DeferredCall(LuaAccessBridge owner, int kind, Intent launchIntent) {
        this.owner = owner;
        this.flag = false;
        this.kind = kind;
        this.argument = launchIntent;
    }

    @Override
    public Object call() {
        Intent intent = new Intent((Intent) argument).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((LuaAccessBridge) owner).context.startActivity(intent);
        return Boolean.TRUE;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ((ReadingControlNavigator) owner).navigateFromAnyThread(flag);
                return;
            default:
                throw new IllegalStateException("Unknown call kind " + kind);
        }
    }
}
