package com.vivo.speechsdk.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loggers of the live engines, keyed by engine id (see BaseSpeechEngine). An id with no Logger of
 * its own gets a shared one without an id in its tag.
 */
public class LoggerManager {

    private static final Map<Integer, ILog> LOGGERS = new ConcurrentHashMap<>();

    private static final ILog DEFAULT = new Logger();

    public static void addLogger(int id, ILog logger) {
        LOGGERS.put(id, logger);
    }

    public static void removeLogger(int id) {
        LOGGERS.remove(id);
    }

    public static ILog getLogger(int id) {
        ILog logger = LOGGERS.get(id);
        return logger != null ? logger : DEFAULT;
    }
}
