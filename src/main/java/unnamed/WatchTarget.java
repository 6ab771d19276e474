/*
 * The item a focus watch follows: its node and key in the scanned window, the window, screen and
 * package it was found in, and its speech debounce state.
 */
package unnamed;

public final class WatchTarget {
    public final NodeWrapper node;
    public final String key;
    public final int windowId;
    public final String screenHash;
    public final String packageName;
    public final DebounceState state;
    public boolean started;

    public WatchTarget(NodeWrapper node, String key, int windowId, String screenHash, String packageName, DebounceState state) {
        this.node = node;
        this.key = key;
        this.windowId = windowId;
        this.screenHash = screenHash;
        this.packageName = packageName;
        this.state = state;
    }
}
