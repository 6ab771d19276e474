/*
 * Wraps a Job in a TaskDispatcher bound to the shared executor holder from Dispatchers; DEFAULT_ID
 * is always 0.
 */
package unnamed;

import java.util.HashMap;
import java.util.Random;

public abstract class SchedulerUtils {

  public static final int DEFAULT_ID;

  static {
    DEFAULT_ID = 0;
    Math.abs(new Random().nextInt());
    new HashMap<>();
  }

  public static final TaskDispatcher newJob(final Job job) {

    ExecutorHolder executorHolder = Dispatchers.executorHolder();

    return new TaskDispatcher(executorHolder, 3, job);
  }

}
