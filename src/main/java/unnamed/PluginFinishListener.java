/*
 * Told once when a plugin run ends, with its status ("success", "stopped", "limit", "timeout",
 * "error" ...) and the result or error text, which may be empty.
 */
package unnamed;

public interface PluginFinishListener {
    void onPluginFinished(String status, String detail);
}
