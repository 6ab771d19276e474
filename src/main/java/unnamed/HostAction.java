/*
 * A plug-in's reader call without arguments, run on the main thread: kind 0 stops speech, kind 1
 * lists the reading selector options the quick options show now, as id and enabled.
 */
package unnamed;

import com.ixlezo.accessimindsdk.host.ReaderContext;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HostAction implements Callable {
    public final HostContract host;
    public final int kind;

    public HostAction(HostContract host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final Object call() throws Exception {
        ReaderContext reader = (ReaderContext) host;
        if (kind == 0) {
            return reader.stopSpeech();
        }
        JSONArray options = new JSONArray();
        for (SelectorOption option : reader.getVisibleItems()) {
            options.put(new JSONObject().put("id", option.id).put("enabled", option.enabled));
        }
        return options;
    }
}
