/*
 * Static entry points for a local language model, each passing its arguments unchanged to
 * LocalGemmaRuntime. initialize prepares the runtime, execute and executeWithSystem return at once
 * and report through GemmaCallback, and executeSync blocks for the text. execute is
 * executeWithSystem with a null system prompt, and cancel is forwarded as is.
 */
package com.ixlezo.accessimind.ai;

import android.content.Context;

import com.ixlezo.accessimindsdk.ai.local.LocalGemmaRuntime;
import com.ixlezo.accessimindsdk.ai.local.LocalLlmCancelledException;

/**
 * Facade that delegates model execution to {@link LocalGemmaRuntime}.
 */
public final class OfflineGemmaEngine {
    private OfflineGemmaEngine() {}

    public interface GemmaCallback {
        void onSuccess(String result);
        void onError(Exception e);
    }

    public static final class ModelUnavailableException extends IllegalStateException {
        /**
         * Kept beside the message and cause so handlers can branch on it.
         */
        public final String code;

        public ModelUnavailableException(String code, String message, Throwable cause) {
            super(message, cause);
            this.code = code;
        }
    }

    public static void initialize(Context context) {
        LocalGemmaRuntime.initialize(context);
    }

    public static void execute(String prompt, byte[] imageData, GemmaCallback callback) {
        executeWithSystem(null, prompt, imageData, callback);
    }

    public static void executeWithSystem(String systemPrompt, String prompt, byte[] imageData, GemmaCallback callback) {
        LocalGemmaRuntime.executeAsync(systemPrompt, prompt, imageData, callback);
    }

    /**
     * Passes no system prompt and blocks the caller; cancellation surfaces as
     * LocalLlmCancelledException.
     */
    public static String executeSync(String prompt, byte[] imageData) throws LocalLlmCancelledException {
        return LocalGemmaRuntime.executeSync(null, prompt, imageData);
    }

    public static void cancel() {
        LocalGemmaRuntime.cancel();
    }
}
