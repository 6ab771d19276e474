/*
 * Runs background work on a shared cached thread pool and delivers callbacks on the main thread.
 * If submission is refused or the task throws, the fallback runs on the main thread, so the
 * exception is not silently lost.
 */
package com.ixlezo.accessimind.translation;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CodexIo {
    private CodexIo() {}
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * On the main thread the runnable runs inline and finishes before this method returns; from
     * any other thread it is queued.
     */
    public static void main(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run(); else MAIN.post(runnable);
    }

    public static void execute(Runnable task) { EXECUTOR.execute(task); }

    public static void execute(Runnable task, Runnable fallback) {
        try { EXECUTOR.execute(() -> runOrFallback(task, fallback)); } catch (Throwable ignore) { if (fallback != null) main(fallback); }
    }

    public static void control(String token, Runnable task) { execute(task); }

    private static void runOrFallback(Runnable task, Runnable fallback) { try { task.run(); } catch (Throwable ignore) { if (fallback != null) main(fallback); } }
}
