/*
 * Base logging configuration whose defaults do nothing: log discards every call, the sink is
 * EmptySink and the comparator set is empty.
 */
package unnamed;

import java.util.logging.Level;

public abstract class LoggerConfig {

    public void log(String name, Level level, boolean enabled) {
    }

    public LogSink getSink() {
        return EmptySink.INSTANCE;
    }

    public ComparatorSet getComparators() {
        return ComparatorSet.EMPTY;
    }
}
