/*
 * A plug-in's speech call, run on the main thread: speak queues or interrupts with its text,
 * tts_engine picks the speech engine and tts_voice a voice of the system engine now in use.
 */
package unnamed;

import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import com.ixlezo.accessimindsdk.host.AbstractReaderHost;

import java.util.concurrent.Callable;

public final class SpeechCommand implements Callable {
    public final HostContract host;
    public final String method;
    public final String value;

    public SpeechCommand(HostContract host, String text, String queueMode) {
        this.host = host;
        this.method = queueMode;
        this.value = text;
    }

    public SpeechCommand(String method, HostContract host, String name) {
        this.host = host;
        this.method = method;
        this.value = name;
    }

    @Override
    public final Object call() {
        AbstractReaderHost reader = (AbstractReaderHost) host;
        if ("tts_engine".equals(method)) {
            return TtsEngineSelector.selectEngine(reader, reader.service, value);
        }
        if ("tts_voice".equals(method)) {
            TextToSpeech tts = HostCommand.platformTts();
            if (tts == null || tts.getVoices() == null) return false;
            for (Voice voice : tts.getVoices()) {
                if (voice != null && value.equals(voice.getName())) {
                    return tts.setVoice(voice) == TextToSpeech.SUCCESS;
                }
            }
            return false;
        }
        return reader.speak(value, "interrupt".equals(method));
    }
}
