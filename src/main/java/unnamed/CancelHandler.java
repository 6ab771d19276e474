/*
 * Something a dialog's cancel can stop (CancelListener kind 4).
 */
package unnamed;

public interface CancelHandler {
    void cancel();
}
