package app.task;

import java.util.concurrent.Callable;

/**
 * Comparable<T> lets jobs be ordered, and call yields a Checkable2 result.
 */
public interface Job<T, R extends Checkable2>
   extends
      Comparable<T>,
      Callable<R> {
}
