package cn.gardario.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;

import compat.ReceiverCompat;

import com.reecedunn.espeak.CheckVoiceData;
import com.reecedunn.espeak.DownloadVoiceData;
import com.reecedunn.espeak.TtsService;
import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.core.accessibility.TextSplitter;
import com.ixlezo.accessimindsdk.speech.unisound.PlaybackListener;

import java.util.ArrayList;
import java.util.List;

public class OfflineTTS extends UtteranceProgressListener {
    private static final ArrayList<OfflineTTS> INSTANCES = new ArrayList<>();
    private int ttsMode;
    private BroadcastReceiver receiver;
    private UniReceiver uniReceiver;
    private boolean paramsChanged;
    private final AccessiMindAccessibilityService service;
    private Handler handler;
    private boolean shutdown;
    private boolean initialized;
    private boolean debugLogging;
    private TextToSpeech tts;
    private String engineName;
    private boolean speaking;
    private String pitch;
    private String scale;
    private String speed;
    private int scaleInt = 1;
    private boolean accessibilityVolume;
    private float volumeScale = 1.0f;
    private int utteranceCounter;
    private String currentUtteranceId;
    private boolean useEspeak;
    private final boolean useSync;
    private ArrayList<String> pendingTexts;
    private PlaybackListener callback;
    private OfflineTTS parent;
    private float speechRate;

    public OfflineTTS(final AccessiMindAccessibilityService accessibilityService, final boolean useSync) {
        super();
        this.ttsMode = -1;
        this.shutdown = false;
        this.initialized = false;
        this.debugLogging = false;
        this.handler = new Handler();
        this.pendingTexts = new ArrayList<>();
        this.service = accessibilityService;
        this.useSync = useSync;

        // Prefer an installed engine; otherwise fall back to the bundled eSpeak engine
        String engine = accessibilityService.getPackageName();
        if (this.isPackageInstalled("com.iflytek.speechsuite")) {
            engine = "com.iflytek.speechsuite";
        } else if (this.isPackageInstalled("com.google.android.tts")) {
            engine = "com.google.android.tts";
        } else if (this.isPackageInstalled("com.ixlezo.accessimind.iflytek")) {
            engine = "com.ixlezo.accessimind.iflytek";
        } else if (!TtsService.initializeTtsing && (!CheckVoiceData.hasBaseResources(accessibilityService) || CheckVoiceData.canUpgradeResources(accessibilityService))) {
            if (this.receiver == null) {
                this.receiver = new ServiceInitReceiver(accessibilityService);
                ReceiverCompat.registerReceiver(this.service, this.receiver, new IntentFilter("com.reecedunn.espeak.LANGUAGES_UPDATED"));
            }
            Intent intent = new Intent(this.service, DownloadVoiceData.class);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.service.startActivity(intent);
            return;
        }
        this.init(accessibilityService, engine);
    }

    public OfflineTTS(final AccessiMindAccessibilityService accessibilityService, final String string, final boolean useSync) {
        super();
        this.ttsMode = -1;
        this.shutdown = false;
        this.initialized = false;
        this.debugLogging = false;
        this.handler = new Handler();
        this.pendingTexts = new ArrayList<>();
        this.useEspeak = true;
        this.service = accessibilityService;
        this.useSync = useSync;
        if (!TtsService.initializeTtsing && (!CheckVoiceData.hasBaseResources(this.service) || CheckVoiceData.canUpgradeResources(this.service))) {
            if (this.receiver == null) {
                this.receiver = new PackageInitReceiver(string);
                ReceiverCompat.registerReceiver(this.service, this.receiver, new IntentFilter("com.reecedunn.espeak.LANGUAGES_UPDATED"));
            }
            Intent intent = new Intent(this.service, DownloadVoiceData.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.service.startActivity(intent);
        } else {
            this.init(accessibilityService, string);
        }
    }

    // Splits the text and queues it in chunks of at most 128 characters
    private void speakLong(final String text) {
        this.log("start");
        final String[] pieces = TextSplitter.split(true, text);
        this.log("start2");
        int i = 0;
        while (i < pieces.length) {
            final String str = pieces[i];
            int len = str.length();
            int k;
            for (int j = 0; j < len; j = k) {
                // A 300-character piece gives chunks 0-128, 128-256 and 256-300.
                k = j + 128;
                this.queueText(str.substring(j, Math.min(k, len)));
            }
            ++i;

        }
        this.log("end");
    }

    private boolean isPackageInstalled(final String packageName) {
        try {
            if (this.service.getPackageManager().getApplicationInfo(packageName, 0) != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // A missing package counts as not installed.
            return false;
        }
        return false;
    }

    private int playText(final String str) {
        this.log("playText " + str);
        this.speaking = true;
        // playText returns 0 whatever speakInternal reports; the result is only logged.
        this.log("speak " + this.speakInternal(str, TextToSpeech.QUEUE_FLUSH));

        return 0;
    }

    public static void sendPitch(final Context context, final String value) {

        context.sendBroadcast(new Intent("com.ixlezo.accessimind.ACTION_UNI_PITCH").putExtra("com.ixlezo.accessimind.EXTRA_TEXT_DATA", value));
    }

    public static void sendScale(final Context context, final String value) {
        context.sendBroadcast(new Intent("com.ixlezo.accessimind.ACTION_UNI_SCALE").putExtra("com.ixlezo.accessimind.EXTRA_TEXT_DATA", value));
    }

    public static void sendSpeed(final Context context, final String value) {
        // Speed is also saved to preferences. The other senders only broadcast.
        PreferenceStore.putResourcePref(context, R.string.tts_speed, value);
        context.sendBroadcast(new Intent("com.ixlezo.accessimind.ACTION_UNI_SPEED").putExtra("com.ixlezo.accessimind.EXTRA_TEXT_DATA", value));
    }

    public static void sendVolume(final Context context, final String value) {
        context.sendBroadcast(new Intent("com.ixlezo.accessimind.ACTION_UNI_VOLUME").putExtra("com.ixlezo.accessimind.EXTRA_TEXT_DATA", value));
    }

    public int speak(final String text) {
        this.log("speak " + text);
        if (this.tts == null || this.shutdown) {
            return -1;
        }
        if (!this.pendingTexts.isEmpty()) {
            this.pendingTexts.clear();
        }
        // Any pending chunks and current speech are dropped before new text starts.
        this.stopSpeaking();
        this.speaking = false;
        // Text under 256 characters is spoken in one utterance. Longer text is split, so the first
        // chunk plays and the rest wait in pendingTexts.
        if (text.length() < 256) {
            this.speaking = true;

            return this.playText(text);

        }
        this.speakLong(text);
        return 0;
    }

    public int speak(final String text, final boolean append) {
        if (!append) {
            return this.speak(text);
        }
        // With append set nothing is stopped, so if speech is already running every chunk is appended
        // to the current queue.
        this.speakLong(text);
        return 0;
    }

    public void speakPending(final String s, final String s2, final String s3) {

        // Setting paramsChanged makes the next setter call apply its value even when the value is
        // unchanged. Only setScaleValue clears it.
        this.paramsChanged = true;

        this.log("speak " + this.playText(s));
    }

    public void speakList(final List<String> list) {
        this.pendingTexts.clear();
        this.pendingTexts.addAll(list);
        // The list must not be empty. The first item replaces current speech through a flush, and
        // the rest are played from onDone.
        this.playText(this.pendingTexts.remove(0));
    }

    public void stopSpeaking() {
        this.log("stop");
        this.speaking = false;
        if (this.tts == null || this.shutdown) {
            return;
        }
        try {
            this.pendingTexts.clear();
            this.tts.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean speakInternal(final String text, final int queueMode) {
        if (this.tts == null) {
            return false;
        }
        if (this.useSync) {
            this.service.onSpeak2(text);
        } else {
            this.service.onAsyncSpeak2(text);
        }
        // Text longer than the engine's limit is split and queued instead of spoken, and this
        // reports success straight away.
        if (text.length() > TextToSpeech.getMaxSpeechInputLength()) {
            this.speakLong(text);
            return true;
        }
        // The counter wraps after 1000000, so ids restart at "0". The id used is the value before
        // the increment.
        if (this.utteranceCounter > 1000000) {
            this.utteranceCounter = 0;
        }
        final int utteranceCounter = this.utteranceCounter;
        this.utteranceCounter = utteranceCounter + 1;
        this.currentUtteranceId = "" + utteranceCounter;
        final int mode = this.service.getMode();
        // The stored rate is applied again before every utterance, not only when the level
        // changes.
        this.tts.setSpeechRate(this.speechRate);
        final Bundle bundle = new Bundle();
        bundle.putString("utteranceId", "" + utteranceCounter);
        bundle.putFloat("volume", this.volumeScale);
        bundle.putInt("streamType", mode);
        bundle.putBoolean("espeak", this.useEspeak);
        // Mode 0 flushes the engine queue and mode 1 appends. The result is true only when speak
        // returns SUCCESS (0).
        return this.tts.speak(text, queueMode, bundle, this.currentUtteranceId) == TextToSpeech.SUCCESS;
    }

    public int queueText(final String text) {
        if (this.shutdown) {
            return -1;
        }
        // While speaking, text is only appended and is played later from onDone. Otherwise it is
        // played at once with a flush.
        if (this.speaking) {
            this.pendingTexts.add(text);
            return 0;
        }
        this.pendingTexts.clear();
        this.speaking = true;
        return this.playText(text);
    }

    public void init(final AccessiMindAccessibilityService service, String engine) {

        // The handler is recreated on the service's main looper, so DoneRunnable and ErrorRunnable
        // run on the main thread.
        this.handler = new Handler(service.getMainLooper());
        this.engineName = engine;
        (this.tts = new TextToSpeech(this.service, new InitListener2(), engine)).setOnUtteranceProgressListener(this);
        this.uniReceiver = new UniReceiver();
        // Failures to unregister or register the settings receiver are only logged, never thrown.
        try {
            service.unregisterReceiver(this.uniReceiver);
        } catch (Exception ex) {
            this.log("OfflineTTS unregisterReceiver " + ex.toString());
        }
        try {
            final UniReceiver uniReceiver = this.uniReceiver;
            ReceiverCompat.registerReceiver(service, uniReceiver, uniReceiver.createIntentFilter());
        } catch (Exception ex2) {
            this.log("OfflineTTS  registerReceiver " + ex2.toString());
        }
    }

    public boolean isSpeaking() {
        if (this.tts == null || this.shutdown) {
            return false;
        }
        return this.speaking;
    }

    public void log(final String message) {
        if (this.debugLogging) {
            Log.i("unitts " + this.engineName, message);
        }
    }

    public void shutdown() {
        // If the engine was never created, for example while voice data is still being fetched,
        // only the voice data receiver is released.
        if (this.tts == null) {
            if (this.receiver != null) {
                try {
                    this.service.unregisterReceiver(this.receiver);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return;
        }
        try {
            this.service.unregisterReceiver(this.uniReceiver);
            this.pendingTexts.clear();
            OfflineTTS.INSTANCES.remove(this);
            this.parent = null;
            // After this flag is set, speak, queueText, stopSpeaking and isSpeaking all refuse or
            // report false.
            this.shutdown = true;
            this.tts.shutdown();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDone(final String utteranceId) {
        this.log("onDone");
        // The caller's onEnd fires only once nothing is left in the queue, not after each chunk.
        if (this.pendingTexts.isEmpty()) {
            this.speaking = false;
            if (this.callback != null) {
                this.callback.onEnd();
            }
            return;
        }
        // Only the completion of the most recently issued utterance id advances the queue, so
        // completions of flushed or older utterances are ignored. Ids are decimal counter values,
        // so parseInt matches them.
        if (Integer.parseInt(utteranceId) != Integer.parseInt(this.currentUtteranceId) || this.pendingTexts.isEmpty()) {
            return;
        }
        // The next chunk is started on the handler's looper rather than inside the engine's
        // progress callback.
        this.handler.post(new DoneRunnable());
    }

    @Override
    public void onError(final String utteranceId) {
        this.log("onError");
        // A failed chunk does not stop the rest; the next pending chunk is spoken and
        // callback.onError is reported only when the queue is empty.
        if (!this.pendingTexts.isEmpty()) {
            this.handler.post(new ErrorRunnable());
            return;
        }
        this.speaking = false;
        if (this.callback != null) {
            this.callback.onError();
        }
    }

    @Override
    public void onStart(final String utteranceId) {
        this.log("onStart");
        if (this.callback != null) {
            this.callback.onStart();
        }
    }

    public void setPitchLevel(final int level) {
        if (this.tts != null) {
            // Level 50 gives pitch 1.0 (normal), and 100 gives 2.0.
            this.tts.setPitch(level * 1.0f / 50.0f);
        }
    }

    public void setPitchValue(final String pitch) {
        if (this.tts == null) {
            return;
        }
        if (pitch.equals(this.pitch) && !this.paramsChanged) {
            return;
        }
        this.pitch = pitch;
        Integer.valueOf(pitch).intValue();
    }

    public void setScaleValue(final String scale) {
        if (!this.paramsChanged && scale.equals(this.scale)) {
            return;
        }
        this.paramsChanged = false;
        this.scale = scale;
        // The scale is truncated, so "1.5" gives 1.
        this.scaleInt = (int) Float.parseFloat(scale);
    }

    // Levels at or above 50 are scaled cubically
    public void setSpeechRateLevel(final int level) {
        if (this.tts != null) {
            double n2;
            // Below 50 the rate is linear: 25 gives 0.5. From 50 up it is cubed: 50 gives 1.0 and
            // 100 gives 8.0, so the two ranges meet at 1.0.
            final double n3 = n2 = level * 1.0 / 50.0;
            if (level >= 50) {
                n2 = Math.pow(n3, 3.0);
            }
            this.speechRate = (float) n2;
            this.tts.setSpeechRate((float) n2);
        }
    }

    public void setSpeedValue(final String speed) {
        if (speed.equals(this.speed) && !this.paramsChanged) {
            return;
        }
        this.speed = speed;

    }

    public void setModeValue(final int ttsMode) {
        if (this.ttsMode == ttsMode) {
            return;
        }
        this.ttsMode = ttsMode;

    }

    public void setCallback(final PlaybackListener callback) {
        this.callback = callback;
    }

    public void setUseAccessibilityVolume(final boolean accessibilityVolume) {
        Log.i("gardario", "setUseAccessibilityVolume " + accessibilityVolume);
        if (this.accessibilityVolume == accessibilityVolume) {
            return;
        }
        this.accessibilityVolume = accessibilityVolume;
        // Usage 11 is assistance-accessibility and usage 1 is media, both with music content
        // type. This dereferences tts, so it must only be called after init.
        this.tts.setAudioAttributes(accessibilityVolume ? new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build() : new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
    }

    public void setVolumeValue(final String volume) {
        // "80" gives 0.8. A null or non-numeric string throws.
        this.volumeScale = Float.parseFloat(volume) / 100.0f;
    }

    public static AccessiMindAccessibilityService getService(final OfflineTTS offlineTTS) {
        return offlineTTS.service;
    }

    public static BroadcastReceiver getReceiver(final OfflineTTS offlineTTS) {
        return offlineTTS.receiver;
    }

    public static ArrayList getQueue(final OfflineTTS offlineTTS) {
        return offlineTTS.pendingTexts;
    }

    public class InitListener2 implements TextToSpeech.OnInitListener {

        @Override
        public void onInit(final int status) {
            // An engine that fails to start reports it through the engine's error path.
            if (status != TextToSpeech.SUCCESS) {
                OfflineTTS.this.pendingTexts.clear();
                OfflineTTS.this.onError(String.valueOf(status));
            }
        }
    }

    public class PackageInitReceiver extends BroadcastReceiver {
        final String packageName;

        public PackageInitReceiver(final String packageName) {
            super();
            this.packageName = packageName;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The receiver unregisters itself on the first broadcast, and the static
            // TtsService.initializeTtsing flag stops a second instance from scheduling init as
            // well.
            OfflineTTS.getService(OfflineTTS.this).unregisterReceiver(OfflineTTS.getReceiver(OfflineTTS.this));
            if (TtsService.initializeTtsing) {
                return;
            }
            TtsService.initializeTtsing = true;
            // Init is delayed 3000 ms and runs on the service's handler, not inside onReceive.
            OfflineTTS.getService(OfflineTTS.this).getHandler().postDelayed(new InitRunnable(), 3000L);
        }

        public class InitRunnable implements Runnable {

            @Override
            public void run() {
                OfflineTTS.this.init(OfflineTTS.getService(OfflineTTS.this), packageName);
            }
        }
    }

    public class ServiceInitReceiver extends BroadcastReceiver {
        final AccessiMindAccessibilityService service;

        public ServiceInitReceiver(final AccessiMindAccessibilityService service) {
            super();
            this.service = service;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // As with PackageInitReceiver, this unregisters itself and uses the shared static flag
            // so init is scheduled once at most.
            OfflineTTS.getService(OfflineTTS.this).unregisterReceiver(OfflineTTS.getReceiver(OfflineTTS.this));
            if (TtsService.initializeTtsing) {
                return;
            }
            TtsService.initializeTtsing = true;
            OfflineTTS.getService(OfflineTTS.this).getHandler().postDelayed(new InitRunnable(), 3000L);
        }

        public class InitRunnable implements Runnable {

            @Override
            public void run() {
                OfflineTTS.this.init(OfflineTTS.getService(OfflineTTS.this), ServiceInitReceiver.this.service.getPackageName());
            }
        }
    }

    public class DoneRunnable implements Runnable {

        @Override
        public void run() {
            // The queue is checked again because stopSpeaking or speak may have cleared it between
            // post and run.
            if (OfflineTTS.getQueue(OfflineTTS.this).isEmpty()) {
                return;
            }
            // Mode 1 appends to the engine's queue, so the chunk follows whatever is already
            // playing.
            OfflineTTS.this.speakInternal((String) OfflineTTS.getQueue(OfflineTTS.this).remove(0), TextToSpeech.QUEUE_ADD);
        }
    }

    public class ErrorRunnable implements Runnable {

        @Override
        public void run() {
            if (OfflineTTS.getQueue(OfflineTTS.this).isEmpty()) {
                return;
            }
            OfflineTTS.this.speakInternal((String) OfflineTTS.getQueue(OfflineTTS.this).remove(0), TextToSpeech.QUEUE_ADD);
        }
    }

    public class UniReceiver extends BroadcastReceiver {

        public IntentFilter createIntentFilter() {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.ixlezo.accessimind.ACTION_UNI_SPEED");
            intentFilter.addAction("com.ixlezo.accessimind.ACTION_UNI_PITCH");
            intentFilter.addAction("com.ixlezo.accessimind.ACTION_UNI_VOLUME");
            intentFilter.addAction("com.ixlezo.accessimind.ACTION_UNI_SCALE");
            intentFilter.addAction("com.ixlezo.accessimind.ACTION_UNI_ACCESSIBILITY_VOLUME");
            return intentFilter;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            // Broadcasts without an action are ignored. Each known action passes its
            // EXTRA_TEXT_DATA string to the matching setter.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "com.ixlezo.accessimind.ACTION_UNI_ACCESSIBILITY_VOLUME":
                    // Boolean.valueOf gives false for null or any text other than "true", ignoring
                    // case.
                    OfflineTTS.this.setUseAccessibilityVolume(Boolean.valueOf(intent.getStringExtra("com.ixlezo.accessimind.EXTRA_TEXT_DATA")));
                    return;
                case "com.ixlezo.accessimind.ACTION_UNI_VOLUME":
                    OfflineTTS.this.setVolumeValue(intent.getStringExtra("com.ixlezo.accessimind.EXTRA_TEXT_DATA"));
                    return;
                case "com.ixlezo.accessimind.ACTION_UNI_PITCH":
                    OfflineTTS.this.setPitchValue(intent.getStringExtra("com.ixlezo.accessimind.EXTRA_TEXT_DATA"));
                    return;
                case "com.ixlezo.accessimind.ACTION_UNI_SCALE":
                    OfflineTTS.this.setScaleValue(intent.getStringExtra("com.ixlezo.accessimind.EXTRA_TEXT_DATA"));
                    return;
                case "com.ixlezo.accessimind.ACTION_UNI_SPEED":
                    OfflineTTS.this.setSpeedValue(intent.getStringExtra("com.ixlezo.accessimind.EXTRA_TEXT_DATA"));
                    return;
                default:
                    break;
            }
        }
    }
}
