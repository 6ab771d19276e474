/*
 * Adapts an EchoVoice engine client to the TextToSpeak interface and forwards its utterance
 * progress callbacks to the given listener. The constructor stores speed, scale, volume and pitch,
 * reads the speaker id from profile preferences into a static field shared by all instances, and
 * starts engine init. Init failures are retried on the service handler. Text queued by speak(List)
 * before the engine is ready is replayed once init succeeds. Every speak call sends stream
 * selector 2 when accessibility volume is on, else 1, with a rate of speed times scale truncated
 * to int.
 */
package com.ixlezo.accessimindsdk.tts.utterance;

import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.tts.TextToSpeak;
import com.ixlezo.accessimind.tts.TextToSpeakListener;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.NumberParser;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.speech.echovoice.client.EchoVoiceUtils;
import com.ixlezo.accessimindsdk.speech.echovoice.client.IEchoVoice;

import java.util.List;

public class EchoVoiceSpeaker extends UtteranceProgressListener implements TextToSpeak {

	private final AccessiMindAccessibilityService service;
	private IEchoVoice echoVoice;

	private final TextToSpeakListener listener;
	/**
	 * Static, so setSpeakerId or a newly built instance changes the speaker for every instance.
	 */
	private static int speakerId;

	private int volume;
	private boolean useAccessibilityVolume;
	private int speed;
	private int pitch;
	private float scale;
	/**
	 * Counts every initEngine call, the first one from the constructor included, and is never
	 * reset.
	 */
	private int initAttempts = 0;
	/** Text that comes while the engine still binds, kept for the init callback to speak. */
	private String pendingText;

	/**
	 * Creates the speaker and starts initializing the EchoVoice engine.
	 */
	public EchoVoiceSpeaker(AccessiMindAccessibilityService service,
			TextToSpeakListener listener, boolean useAccessibilityVolume, int speed,
			float scale, float volume, int pitch) {

		this.service = service;
		this.listener = listener;

		SharedPreferences prefs = PreferenceStore.getProfilePrefs(service);

		// Truncates toward zero: a volume of 0.8 becomes 0 and 1.0 becomes 1.
		this.volume = Float.valueOf(volume).intValue();
		this.speed = speed;
		this.pitch = pitch;
		this.scale = scale;

		// Defaults to "3" when unset; a non-numeric stored value makes parseInt throw from the
		// constructor.
		speakerId = Integer.parseInt(prefs.getString(
				service.getString(R.string.echo_tts_speaker), "3"));
		this.useAccessibilityVolume = useAccessibilityVolume;

		initEngine();
	}

	/**
	 * When initialization fails, retries it after 50 ms while at most 20 attempts were made.
	 */
	public class EngineInitListener implements TextToSpeech.OnInitListener {
		@Override
		public void onInit(int status) {
			// With the first init counted as 1, failures keep retrying until the 21st attempt
			// fails, so up to 21 inits run in all.
			if ((status != TextToSpeech.SUCCESS && initAttempts <= 20)) {
				service.getHandler().postDelayed(new RetryInitRunnable(), 50);
			}
			// The client takes the engine after this callback, so the kept text is spoken next.
			if (status == TextToSpeech.SUCCESS && pendingText != null) {
				String text = pendingText;
				pendingText = null;
				service.getHandler().post(() -> speak(text));
			}
		}

		/**
		 * Shuts the failed client down and retries initializing the engine.
		 */
		public class RetryInitRunnable implements Runnable {
			@Override
			public void run() {
				if (echoVoice != null) {
					echoVoice.shutdown();
				}
				initEngine();
			}
		}
	}

	/**
	 * When EchoVoice is not installed, no client is made, onInit never fires and no retry follows;
	 * echoVoice keeps whatever value it had before.
	 */
	public void initEngine() {
		initAttempts++;
		if (EchoVoiceUtils.isEchoVoiceInstalled(service)) {
			echoVoice = EchoVoiceUtils.createAIDLEchoVoice(service,
					new EngineInitListener(), this);
		}
	}

	@Override
	public void onStart(String utteranceId) {
		listener.onStart();
	}

	@Override
	public void onDone(String utteranceId) {
		listener.onEnd();
	}

	@Override
	public void onError(String utteranceId) {
		listener.onError(utteranceId);
	}

	@Override
	public void stop() {
		if (echoVoice != null) {
			echoVoice.stop(useAccessibilityVolume ? 2 : 1);
		}
	}

	@Override
	public boolean isSpeaking() {
		return echoVoice != null
				&& echoVoice.isSpeaking(useAccessibilityVolume ? 2 : 1);
	}

	@Override
	public boolean speak(String text) {
		// Rate example: speed 50 with scale 1.5 sends 75.
		Log.i("echo", "speak: " + (int) (speed * scale) + ";" + volume + ";" + pitch);
		return echoVoice != null
				&& echoVoice.speak(text, 0, useAccessibilityVolume ? 2 : 1, "", speakerId,
                        (int) (speed * scale), volume, pitch) == TextToSpeech.SUCCESS;
	}

	/**
	 * Sends exactly what speak sends, queue argument 0 included.
	 */
	@Override
	public boolean slowSpeak(String text) {
		return echoVoice != null
				&& echoVoice.speak(
                    text,
                    0,
                    useAccessibilityVolume ? 2 : 1,
                    "",
                    speakerId,
                    (int) (speed * scale),
                    volume,
                    pitch)
                == TextToSpeech.SUCCESS;
	}

	/**
	 * Differs from speak only by passing 1 instead of 0 as the second argument.
	 */
	@Override
	public boolean appendSpeak(String text) {
		return echoVoice != null
				&& echoVoice.speak(
                    text,
                    1,
                    useAccessibilityVolume ? 2 : 1,
                    "",
                    speakerId,
                    (int) (speed * scale),
                    volume,
                    pitch)
                == TextToSpeech.SUCCESS;
	}

	@Override
	public void destroy() {
		if (echoVoice != null) {
			echoVoice.shutdown();
		}
	}

	public static void setSpeakerId(String value) {
		speakerId = Integer.parseInt(value);
	}

	@Override
	public void setTtsPitch(int value) {
		setPitch(Integer.toString(value));
	}

	@Override
	public void setTtsScale(float value) {
		setScale(Float.toString(value));
	}

	@Override
	public void setTtsSpeed(int value) {
		setSpeed(Integer.toString(value));
	}

	@Override
	public void setStreamType(int streamType) {
	}

	@Override
	public void setTtsVolume(float value) {
		setVolume(Float.toString(value));
	}

	@Override
	public void speak(List<String> outputs) {
		// Applies only when a client exists but is not ready. The parts are joined with spaces for
		// the init callback, so ["Hello", "world"] becomes "Hello world", and each part is still
		// passed to appendSpeak right away.
		if (echoVoice != null && !echoVoice.isReady()) pendingText = TextUtils.join(" ", outputs);
		for (String value : outputs) {
			appendSpeak(value);
		}
	}

	@Override
	public void setUseAccessibilityVolume(boolean value) {
		this.useAccessibilityVolume = value;
	}

	/**
	 * Pitch, speed and volume parse strictly and throw on bad text, while setScale passes 1 as the
	 * default.
	 */
	public void setPitch(String value) {
		this.pitch = Integer.parseInt(value);
	}

	public void setScale(String value) {
		this.scale = NumberParser.parseFloatOrDefault(value, 1);
	}

	public void setSpeed(String value) {
		this.speed = Integer.parseInt(value);
	}

	public void setVolume(String value) {
		this.volume = Float.valueOf(value).intValue();
	}
}
