/*
 * A plug-in's menu_action call, run on the main thread: the option must be one that menu_actions
 * lists for this plug-in now; the reader menu then runs it.
 */
package unnamed;

import com.ixlezo.accessimindsdk.host.ReaderContext;

import java.util.concurrent.Callable;

import org.json.JSONArray;

public final class MenuActionCall implements Callable {
    public final LuaAccessBridge bridge;
    public final String optionId;
    public final HostContract host;

    public MenuActionCall(LuaAccessBridge bridge, String optionId, HostContract host) {
        this.bridge = bridge;
        this.optionId = optionId;
        this.host = host;
    }

    @Override
    public final Object call() throws Exception {
        JSONArray listed = (JSONArray) new ActionsTask(bridge, host, 1).call();
        boolean found = false;
        for (int i = 0; i < listed.length(); i++) {
            if (optionId.equals(listed.getJSONObject(i).optString(""))) {
                found = true;
            }
        }
        LuaAccessBridge.require("action_unavailable", found);
        bridge.checkScope(host);
        return ((ReaderContext) host).handleAction(optionId);
    }
}
