/*
 * Something an ActionRunnable can start, stop, reset or refresh.
 */
package unnamed;

public interface ActionController {
    void start();

    void stop();

    void reset();

    void refresh();
}
