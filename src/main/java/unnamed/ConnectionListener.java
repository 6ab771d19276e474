/*
 * Told once when a plug-in worker connection ends, with the final status ("success", "stopped" or
 * an error status) and a message.
 */
package unnamed;

public interface ConnectionListener {
    void onStopped(String status, String message);
}
