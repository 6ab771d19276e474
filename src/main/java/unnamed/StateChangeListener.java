/*
 * Hears a new state code of the view or request it watches.
 */
package unnamed;

public interface StateChangeListener {
    void onStateChange(int state);
}
