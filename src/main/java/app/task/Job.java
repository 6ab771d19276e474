package app.task;

import java.util.concurrent.Callable;

/**
 * Comparable<T> lets jobs be ordered, and call yields a Checkable result.
 */
public interface Job<T, R extends Checkable>
   extends
      Comparable<T>,
      Callable<R> {
}
