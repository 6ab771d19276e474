/*
 * Runs one reader call of a plug-in on the main thread, after checking that its bridge is still
 * open and, for calls that act on the screen, that the reader is available.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class GuardedCall implements Callable {
    public final LuaAccessBridge bridge;
    public final HostContract host;
    public final boolean requiresReader;
    public final Callable call;

    public GuardedCall(LuaAccessBridge bridge, HostContract host, boolean requiresReader, Callable call) {
        this.bridge = bridge;
        this.host = host;
        this.requiresReader = requiresReader;
        this.call = call;
    }

    @Override
    public final Object call() throws Exception {
        LuaAccessBridge.require("reader_unavailable", !bridge.closed);
        if (requiresReader) {
            bridge.checkReaderAvailable(host);
        }
        return call.call();
    }
}
