/*
 * Result-handler base with a shared no-op callback; handleEvent only rejects a null result, since
 * getClass throws NullPointerException, and subclasses implement process.
 */
package unnamed;

public abstract class AbstractResultHandler {
    public static final NoOpCallback NO_OP = new NoOpCallback();

    public void handleEvent(ResultContext resultLauncher, ResultCallback result) {
        result.getClass();
    }

    public abstract void process(ResultEvent resultEvent);
}
