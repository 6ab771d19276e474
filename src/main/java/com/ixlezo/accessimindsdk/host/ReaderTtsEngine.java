/*
 * Exposes the service's current primary TTS engine to ReaderSpeechQueue, looking it up again on
 * every call so a replaced or missing engine takes effect at once. Each speaking method returns
 * false when there is no engine, and reports successful speech to the service's onSpeak unless
 * logging is suppressed.
 */
package com.ixlezo.accessimindsdk.host;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimind.tts.TextToSpeak;
import com.ixlezo.accessimindsdk.tts.RangeTaggedTextToSpeak;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;
import com.ixlezo.accessimindsdk.tts.SpeechProgress;
import com.ixlezo.accessimindsdk.tts.TaggedTextToSpeak;

/** Adapts the host's primary TTS engine for {@link ReaderSpeechQueue}. */
public final class ReaderTtsEngine implements ReaderSpeechQueue.Engine {
  public final AbstractReaderHost owner;

  public ReaderTtsEngine(AbstractReaderHost owner) {
    this.owner = owner;
  }

  public TextToSpeak dispatch() {
    AccessiMindAccessibilityService svc = owner.service;
    if (svc.getTTS() == null)
      return null;
    return svc.getTTS().getPrimaryEngine();
  }

  @Override
  public boolean available(boolean globalOnly) {
    AbstractReaderHost o = owner;
    return (globalOnly ? o.isActive() : o.canOperate())
        && o.service.isTTSEnabled()
        && dispatch() != null
        && (globalOnly
            || !GoogleVoiceRecognizer.shouldBlockScreenReaderSpeak());
  }

  @Override
  public boolean available() {
    return available(false);
  }

  /**
   * The identity is the engine object itself, or null, so it changes whenever the primary engine
   * is replaced.
   */
  @Override
  public Object identity() {
    return dispatch();
  }

  @Override
  public boolean speak(String text, boolean suppressLog) {
    TextToSpeak engine = dispatch();
    boolean ok = engine != null && engine.speak(text);
    if (ok && !suppressLog)
      owner.service.onSpeak(text);
    return ok;
  }

  @Override
  public boolean speakTagged(String text, boolean suppressLog, SpeechCompletion callback) {
    TextToSpeak engine = dispatch();
    // Without completion support, the callback is completed synchronously with code 1 before false
    // is returned.
    if (!(engine instanceof TaggedTextToSpeak)
        || !((TaggedTextToSpeak) engine).supportsCompletions()) {
      callback.complete(1);
      return false;
    }
    boolean ok = ((TaggedTextToSpeak) engine).speakTagged(text, callback);
    if (ok && !suppressLog)
      owner.service.onSpeak(text);
    return ok;
  }

  @Override
  public boolean speakTagged(String text, boolean suppressLog,
      SpeechProgress progress, SpeechCompletion callback) {
    TextToSpeak engine = dispatch();
    // An engine without range progress gets progress.unavailable() first and then falls back to
    // plain tagged speech, which may itself complete with code 1.
    if (!(engine instanceof RangeTaggedTextToSpeak)) {
      progress.unavailable();
      return speakTagged(text, suppressLog, callback);
    }
    boolean ok = ((RangeTaggedTextToSpeak) engine)
        .speakTagged(text, progress, callback);
    if (ok && !suppressLog)
      owner.service.onSpeak(text);
    return ok;
  }

  @Override
  public boolean speaking() {
    TextToSpeak engine = dispatch();
    return engine != null && engine.isSpeaking();
  }

  @Override
  public void stop() {
    TextToSpeak engine = dispatch();
    if (engine != null)
      engine.stop();
  }
}
