/*
 * Formats task-runner log lines and aligned durations for logging.
 */
package unnamed;

import java.util.Arrays;

public abstract class LogFormatter {

    public static final void log(AbstractWriterTask task, TaskQueue log, String label) {
        TaskRunner runner = TaskRunner.INSTANCE;
        // The label is left-justified in a 22-character column so task names line up.
        TaskRunner.logger.fine(log.name + " " + String.format("%-22s", Arrays.copyOf(new Object[]{label}, 1)) + ": " + task.name);
    }

    public static final String formatDuration(long nanos) {
        Object[] array;
        String string;
        // Each branch rounds half away from zero before truncating division. The 999,500 bounds
        // move to the larger unit wherever rounding would reach 1000. For example, 1,500,000 ns
        // gives (1,500,000 + 500,000) / 1,000,000 = 2, padded to "  2 ms".
        if (nanos <= -999500000) {
            array = new Object[1];
            string = (nanos - 500000000) / 1000000000 + " s ";
        } else if (nanos <= -999500) {
            array = new Object[1];
            string = (nanos - 500000) / 1000000 + " ms";
        } else if (nanos <= 0L) {
            array = new Object[1];
            string = (nanos - 500) / 1000 + " µs";
        } else if (nanos < 999500) {
            array = new Object[1];
            string = (nanos + 500) / 1000 + " µs";
        } else if (nanos < 999500000) {
            array = new Object[1];
            string = (nanos + 500000) / 1000000 + " ms";
        } else {
            array = new Object[1];
            string = (nanos + 500000000) / 1000000000 + " s ";
        }
        array[0] = string;
        return String.format("%6s", Arrays.copyOf(array, 1));
    }
}
