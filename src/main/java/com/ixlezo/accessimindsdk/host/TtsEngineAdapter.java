/*
 * Adapts the host's primary TTS engine to the speech queue's engine interface. The engine is
 * looked up again on every call, so a replaced or removed engine takes effect at once. Speech that
 * succeeds and is not an interrupt is also reported to the service through onSpeak.
 */
package com.ixlezo.accessimindsdk.host;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimind.tts.TextToSpeak;

public final class TtsEngineAdapter implements ReaderSpeechQueue.Engine {
    public final ReaderHostService host;

    public TtsEngineAdapter(ReaderHostService host) { this.host = host; }

    public TextToSpeak primaryEngine() {
        AccessiMindAccessibilityService svc = host.service;
        return svc.getTTS() == null ? null : svc.getTTS().getPrimaryEngine();
    }

    @Override
    public boolean available(boolean requireActive) {
        // With requireActive, only the host's active state is checked and the voice-recognizer
        // block is ignored. Otherwise the screen must be unlocked and speech must not be blocked.
        // TTS must be enabled and an engine present in both cases.
        return (requireActive ? host.isActive() : host.isUnlockedAndEnabled())
            && host.service.isTTSEnabled()
            && primaryEngine() != null
            && (requireActive || !GoogleVoiceRecognizer.shouldBlockScreenReaderSpeak());
    }

    @Override
    public Object identity() { return primaryEngine(); }

    @Override
    public boolean speak(String text, boolean interrupt) {
        TextToSpeak engine = primaryEngine();
        boolean spoken = engine != null && engine.speak(text);
        if (spoken && !interrupt) host.service.onSpeak(text);
        return spoken;
    }

    @Override
    public boolean speakTagged(String text, boolean interrupt, com.ixlezo.accessimindsdk.tts.SpeechCompletion completion) {
        TextToSpeak engine = primaryEngine();
        // An engine without tagged completion support gets completion code 1, and nothing is
        // spoken.
        if (!(engine instanceof com.ixlezo.accessimindsdk.tts.TaggedTextToSpeak tagged)
                || !tagged.supportsCompletions()) {
            completion.complete(1);
            return false;
        }
        boolean spoken = tagged.speakTagged(text, completion);
        if (spoken && !interrupt) host.service.onSpeak(text);
        return spoken;
    }

    @Override
    public boolean speakTagged(String text, boolean interrupt,
                               com.ixlezo.accessimindsdk.tts.SpeechProgress progress,
                               com.ixlezo.accessimindsdk.tts.SpeechCompletion completion) {
        TextToSpeak engine = primaryEngine();
        // An engine without range support first marks progress unavailable and then falls back to
        // the completion-only path, which may itself complete with code 1.
        if (!(engine instanceof com.ixlezo.accessimindsdk.tts.RangeTaggedTextToSpeak ranged)) {
            progress.unavailable();
            return speakTagged(text, interrupt, completion);
        }
        boolean spoken = ranged.speakTagged(text, progress, completion);
        if (spoken && !interrupt) host.service.onSpeak(text);
        return spoken;
    }

    @Override
    public boolean speaking() {
        TextToSpeak engine = primaryEngine();
        return engine != null && engine.isSpeaking();
    }

    @Override
    public void stop() {
        TextToSpeak engine = primaryEngine();
        if (engine != null) engine.stop();
    }

    @Override
    public boolean available() {
        // The no-argument form uses the stricter unlocked check.
        return available(false);
    }
}
