/*
 * Connects a CentralVoiceConversation to AiCentralManager and to spoken output. Each question is
 * sent with a system prompt through queryWithSystem, and the reply or error is mapped onto the
 * conversation's callback. Replies and error messages alike are added to the voice engine's
 * history and spoken with TTS role 8. An empty reply is replaced by the localized try_again
 * string. The instance methods forward to the single conversation.
 */
package com.ixlezo.accessimind.ai;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmVoiceActionEngine;
import com.ixlezo.accessimindreader.R;

import unnamed.ServiceCallbacks;
import unnamed.DefaultCallbacks;
import unnamed.SupplierFactory;

/**
 * Connects the voice action engine and text-to-speech output to a central AI conversation.
 */
public class AmAiSignatureUtil {
    /**
     * Holds the conversation and its history for this instance, so clearHistory affects only this
     * helper.
     */
    private final CentralVoiceConversation conversation;

    public AmAiSignatureUtil(AccessiMindAccessibilityService accessibilityService, final AmVoiceActionEngine voiceActionEngine) {
        // Each question from the conversation opens a separate queryWithSystem call, with null as
        // the third argument.
        conversation = new CentralVoiceConversation((question, systemPrompt, callback) -> AiCentralManager.getInstance(accessibilityService).queryWithSystem(question, systemPrompt, null, new AiCentralManager.AiQueryCallback() {
            @Override
            public void onError(String message) {
                callback.failure(message);
            }

            @Override
            public void onSuccess(String reply) {
                callback.success(reply);
            }
        }), new CentralVoiceConversation.Output() {
            // Success and failure share this path, so error messages are recorded and spoken just
            // like replies.
            private void present(String text) {
                voiceActionEngine.addToHistory(text);
                accessibilityService.getTTS().speakForRole(8, text);
            }

            @Override
            public void success(String reply) {
                present(reply);
            }

            @Override
            public void failure(String message) {
                present(message);
            }

            @Override
            public String emptyReply() {
                return accessibilityService.getString(R.string.try_again);
            }
        }, new ServiceCallbacks(0, accessibilityService), new DefaultCallbacks(0), new SupplierFactory(0));
    }

    /**
     * Runs the runnable on the accessibility service's handler thread, not on the caller's thread.
     */
    public static void postToHandler(AccessiMindAccessibilityService accessibilityService, Runnable runnable) {
        accessibilityService.getHandler().post(runnable);
    }

    /**
     * Fetches the system prompt stored under the "voice_helper" key.
     */
    public static String defaultVoicePrompt() {
        return AiCentralManager.getDefaultSystemPrompt("voice_helper");
    }

    public void clearHistory() {
        conversation.clearHistory();
    }

    public void query(String question) {
        conversation.query(question);
    }

    /**
     * stop and shutdown both forward to the conversation, which decides what each one ends.
     */
    public void stop() {
        conversation.stop();
    }

    public void shutdown() {
        conversation.shutdown();
    }
}
