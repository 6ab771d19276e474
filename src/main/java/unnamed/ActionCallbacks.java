/*
 * Declares six no-argument callbacks for attach, start, show, hide, stop and detach; nothing here
 * enforces the order in which they are called.
 */
package unnamed;

public interface ActionCallbacks {
    public void onAttach();

    public void onStart();

    public void onShow();

    public void onHide();

    public void onStop();

    public void onDetach();
}
