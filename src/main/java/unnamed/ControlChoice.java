/*
 * One place in the ring that ReadingControlNavigator steps through: an engine control index, a
 * selector entry (action), or an action of the focused node (menuItem). Entries that are not an
 * engine control carry index -1.
 */
package unnamed;

public final class ControlChoice {
    public final int index;
    public final ReadingAction action;
    public final MenuItem3 menuItem;

    public ControlChoice(int index, ReadingAction action, MenuItem3 menuItem) {
        this.index = index;
        this.action = action;
        this.menuItem = menuItem;
    }
}
