/*
 * The host's answer to one reader API call made by a plugin script in the Lua worker.
 */
package unnamed;

public final class LuaReply {
    public final int requestId;
    public final String result;

    public LuaReply(int requestId, String result) {
        this.requestId = requestId;
        this.result = result;
    }
}
