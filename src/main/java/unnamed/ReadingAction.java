/*
 * One entry of the reader's selector: a reading command, a menu toggle, a quick option or the
 * reading actions. The selector keeps the key of the current entry, speaks its label when it is
 * chosen, moves with it on a swipe (activate) and runs it on a double tap (execute).
 */
package unnamed;

public interface ReadingAction {
    /** Stable name of the entry; the selector stores it as the current control name. */
    String getKey();

    /** Text spoken when the entry is chosen. */
    String getLabel();

    boolean available();

    /** One swipe step forward or back while the entry is current. */
    boolean activate(boolean forward);

    /** Runs the entry, as a double tap does. */
    boolean execute();
}
