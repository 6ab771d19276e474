/*
 * Callback contract that exposes a coroutine context and takes a result through resume.
 */
package unnamed;

public interface Continuation {
    CoroutineContext getContext();

    void resume(Object obj);
}
