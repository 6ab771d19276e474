/*
 * Forwards java.util.logging records to Android logcat. It maps the record level to an Android
 * priority, picks a tag for the logger, and skips the record unless that tag and priority are
 * loggable. It then appends any stack trace and prints the text line by line, in chunks of at most
 * 4000 characters. flush and close do nothing, since nothing is buffered.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public final class LogcatHandler extends Handler {

    public static final LogcatHandler INSTANCE = new LogcatHandler();

    @Override
    public void publish(LogRecord record) {

        record.getClass();
        CopyOnWriteArraySet enabledLoggers = LogConfig.loggers;

        String loggerName = record.getLoggerName();
        loggerName.getClass();

        int androidLevel;
        // Example: SEVERE (1000) maps to 5, INFO to 4, and FINE (500) to 3.
        if (record.getLevel().intValue() > Level.INFO.intValue()) {
            androidLevel = 5; // WARN
        } else if (record.getLevel().intValue() == Level.INFO.intValue()) {
            androidLevel = 4; // INFO
        } else {
            androidLevel = 3; // DEBUG
        }

        String message = record.getMessage();
        message.getClass();

        Throwable throwable = record.getThrown();

        String tag = (String) LogConfig.tagMap.get(loggerName);
        if (tag == null) {
            // Loggers without an entry in tagMap get a tag derived from their name.
            tag = StringHelper.tagFor(23, loggerName);
        }

        if (!Log.isLoggable(tag, androidLevel)) return;

        if (throwable != null) {
            message += "\n" + Log.getStackTraceString(throwable);
        }

        // Print line by line, splitting long lines into chunks
        int maxSize = 4000;
        int len = message.length();
        int offset = 0;

        while (offset < len) {

            int newlineIndex =
                    StringHelper.indexOf(message, '\n', offset, 4);

            // A result of -1 is taken as no further newline, so the last line runs to the end of
            // the message.
            int end = (newlineIndex == -1) ? len : newlineIndex;

            while (true) {

                int chunkEnd = Math.min(end, offset + maxSize);
                String chunk = message.substring(offset, chunkEnd);

                Log.println(androidLevel, tag, chunk);

                // Example: a 9000-character line prints as chunks of 4000, 4000 and 1000
                // characters; an empty line between two newlines prints one empty chunk.
                if (chunkEnd >= end) {
                    break;
                }

                offset = chunkEnd;
            }

            // Skips past the newline; a trailing newline leaves offset equal to the length, so no
            // empty final line is printed.
            offset = end + 1;
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
