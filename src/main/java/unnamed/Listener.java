/*
 * Callback for the stages of an event stream: events, updates, errors, finish and reset.
 */
package unnamed;

public interface Listener {

    /**
     * By default, dispatching is just `onEvent`.
     */
    default void dispatch(Event event) {
        onEvent(event);
    }

    void onError(Event event);

    void onEvent(Event event);

    void onFinish();

    void onReset();

    void onUpdate(Event event);
}
