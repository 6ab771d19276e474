/*
 * Contract for a startable, switchable component that reports whether it is active.
 */
package unnamed;

public interface Controller {

    void start();

    boolean isActive();

    void setListener(ControllerListener listener);

    void setEnabled(boolean enabled);
}
