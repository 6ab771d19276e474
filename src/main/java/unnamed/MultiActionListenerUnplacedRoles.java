/*
 * The role of MultiActionListener that belongs to another version of the program and has no place
 * in the running one: the end-of-run callback of PluginScheduler's worker connection, which
 * records the plug-in's status and pauses automation after a failure. PluginScheduler is never
 * built in this program (PluginAutomationManager runs the plug-ins) and PluginEntry is absent
 * from the tree, so this member was taken out of MultiActionListener as it was written; nothing
 * calls this class and it stays out of the build.
 */
package unnamed;

import android.util.Log;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderHostService;

public final class MultiActionListenerUnplacedRoles implements ConnectionListener {
    public final int kind;
    public final Object payload;
    public final Object target;

    public MultiActionListenerUnplacedRoles(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override // unnamed.ConnectionListener
    public void onStopped(String status, String message) {
        PluginScheduler host = (PluginScheduler) this.target;
        PluginEntry myAutomation = (PluginEntry) this.payload;
        // Running state is cleared for every outcome, including success, before the status is
        // recorded.
        host.runningTask = null;
        host.manualTrigger = false;
        host.status = TypeRegistry3.builderOf(status, ":").append(myAutomation.name).toString();
        // Messages longer than 500 characters are cut to 500; shorter ones are kept whole. message
        // must not be null.
        host.statusDetail = message.substring(0, Math.min(500, message.length()));
        // Any status other than "success" or "stopped" pauses automation and cancels the queued
        // next task.
        if ("success".equals(status) || "stopped".equals(status)) {
            return;
        }
        host.paused = true;
        host.mainHandler.removeCallbacks(host.nextTask);
        Log.w("AccessiMindLua", "Plugin automation suspended: " + status);
        EventHolder eventHolder = host.host;
        // The failure is spoken only when a host exists, is active and is unlocked and enabled;
        // otherwise it is only logged.
        if (eventHolder != null && ((ReaderHostService) eventHolder).isActive() && ((ReaderHostService) host.host).isUnlockedAndEnabled()) {
            EventHolder eventHolder2 = host.host;
            String string = host.context.getString(R.string.plugins_automation_failed);
            ((ReaderHostService) eventHolder2).speakForPlugins(string, false);
        }
    }
}
