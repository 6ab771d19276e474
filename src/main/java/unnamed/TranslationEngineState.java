package unnamed;

import com.ixlezo.accessimind.ai.AiCentralManager;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Which engine text translation uses: "central_ai" while the central AI manager is configured,
 * else "google" (the Google Translate endpoint). revision counts engine changes, so answers from
 * the engine of an older request are dropped.
 */
public final class TranslationEngineState {
    public static final AtomicLong revision = new AtomicLong();
    private static String last;

    public static synchronized String currentEngine() {
        AiCentralManager manager = AiCentralManager.getInstanceOrInit();
        String engine = manager != null && manager.isConfigured() ? "central_ai" : "google";
        if (last != null && !last.equals(engine)) revision.incrementAndGet();
        last = engine;
        return engine;
    }
}
