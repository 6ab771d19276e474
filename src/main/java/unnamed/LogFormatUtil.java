/*
 * Formats scheduler log output: logEntry writes one fine-level line to TaskScheduler's logger, and
 * formatDuration renders a nanosecond count as a rounded value right-aligned in six characters.
 */
package unnamed;

import java.util.Arrays;

public abstract class LogFormatUtil {
   public static final void logEntry(ScheduledTask task, ScheduledQueue queue, String message) {
      TaskScheduler scheduler = TaskScheduler.INSTANCE;
      // The message is left-justified to 22 columns so task names line up across entries.
      TaskScheduler.logger.fine(queue.name + " " + String.format("%-22s", Arrays.copyOf(new Object[]{message}, 1)) + ": " + task.name);
   }

   public static final String formatDuration(long nanos) {
      String formatted;
      // Rounds half away from zero, and each threshold sits 500 units below a boundary so a value
      // that would round to 1000 moves up a unit. Example: 999,499 ns gives "999 µs", 999,500 ns
      // gives "  1 ms", -1,500 ns gives " -2 µs".
      if (nanos <= -999500000L) {
         formatted = (nanos - 500000000L) / 1000000000L + " s ";
      } else if (nanos <= -999500L) {
         formatted = (nanos - 500000L) / 1000000L + " ms";
      } else if (nanos <= 0L) {
         formatted = (nanos - 500L) / 1000L + " µs";
      } else if (nanos < 999500L) {
         formatted = (nanos + 500L) / 1000L + " µs";
      } else if (nanos < 999500000L) {
         formatted = (nanos + 500000L) / 1000000L + " ms";
      } else {
         formatted = (nanos + 500000000L) / 1000000000L + " s ";
      }

      return String.format("%6s", Arrays.copyOf(new Object[]{formatted}, 1));
   }
}
