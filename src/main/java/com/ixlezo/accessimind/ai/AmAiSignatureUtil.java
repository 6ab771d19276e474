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
    private final CentralVoiceConversation conversation;

    public AmAiSignatureUtil(AccessiMindAccessibilityService accessibilityService, final AmVoiceActionEngine voiceActionEngine) {
        conversation = new CentralVoiceConversation((question, systemPrompt, callback) -> AiCentralManager.getInstance(accessibilityService).queryWithSystem(question, systemPrompt, null, new AiCentralManager.AiQueryCallback() {
            @Override
            public void onError(String str) {
                callback.failure(str);
            }

            @Override
            public void onSuccess(String str) {
                callback.success(str);
            }
        }), new CentralVoiceConversation.Output() {
            private void present(String str) {
                voiceActionEngine.addToHistory(str);
                accessibilityService.getTTS().speakForRole(8, str);
            }

            @Override
            public void success(String str) {
                present(str);
            }

            @Override
            public void failure(String str) {
                present(str);
            }

            @Override
            public String emptyReply() {
                return accessibilityService.getString(R.string.try_again);
            }
        }, new ServiceCallbacks(0, accessibilityService), new DefaultCallbacks(0), new SupplierFactory(0));
    }

    public static void postToHandler(AccessiMindAccessibilityService accessibilityService, Runnable runnable) {
        accessibilityService.getHandler().post(runnable);
    }

    public static String defaultVoicePrompt() {
        return AiCentralManager.getDefaultSystemPrompt("voice_helper");
    }

    public void clearHistory() {
        conversation.clearHistory();
    }

    public void query(String question) {
        conversation.query(question);
    }

    public void stop() {
        conversation.stop();
    }

    public void shutdown() {
        conversation.shutdown();
    }
}
