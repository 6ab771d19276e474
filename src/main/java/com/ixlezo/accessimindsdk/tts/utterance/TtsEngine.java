/*
 * Drives text-to-speech playback over an MscSynthesizer along three paths. speakSegment hands text
 * to a long-lived QueueSpeakThread, which buffers synthesized PCM chunks and writes them to a
 * PcmAudioIo output. speakAsync streams one synthesis straight to its own output, and
 * synthesizeToCallback forwards audio to an Android SynthesisCallback. A static generation counter
 * is bumped by each new speech and by stop2; listeners and posted tasks capture it and drop audio
 * or callbacks once it no longer matches. Pending texts in pendingSegments are drained on the main
 * thread by NextUtteranceTask or FinishNotifyTask, which report onSpeakStop when none remain.
 */
package com.ixlezo.accessimindsdk.tts.utterance;

import android.content.Context;
import android.media.AudioFormat;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.TextToSpeech;

import com.iflytek.msc.ISynthesizerCallback;
import com.iflytek.msc.MscSynthesizer;
import com.iflytek.msc.Speaker;
import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.TextToSpeakListener;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.core.accessibility.TextSplitter;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.speech.unisound.PcmAudioIo;

import java.io.ByteArrayInputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import audio.AudioConfig;
import unnamed.TextFieldHelper;

/**
 * The most recently constructed engine becomes the static instance, and the static tag setters act
 * on that one.
 */
public class TtsEngine {

    private static TtsEngine instance;
    private static boolean numberReading;
    private static boolean pinyinReading;
    private static String speakTags;
    private static boolean useTags;
    private static String defaultVoice = "xiaoyan";
    private static final ArrayList<HashMap<String, SoftReference<ArrayList<byte[]>>>> sharedAudioCaches = new ArrayList<>();
    /**
     * Shared session counter: speakAsync, speakSegment and stop2 increment it, and each listener
     * or posted task compares its captured copy so output of a superseded speech is dropped.
     */
    private static int generation = 0;
    /**
     * 3200 zero bytes, which is 100 ms of 16 kHz 16-bit mono audio at 32 bytes per millisecond,
     * appended after each queued utterance.
     */
    private static final byte[] silenceFrame = new byte[3200];
    /**
     * 64 zero bytes (2 ms of audio) written on early idle passes of the queue thread.
     */
    private static final byte[] shortSilence = new byte[64];
    private final Context context;
    /**
     * True when the default locale language is "zh"; selects TextSplitter's mode and the
     * 64-character chunking in speakSegmented.
     */
    private final boolean chineseLocale;
    /**
     * Cleared by the pitch, speed, volume and voice setters and by release.
     */
    private final HashMap<String, SoftReference<ArrayList<byte[]>>> audioCache = new HashMap<>();
    private MscSynthesizer synthesizer;
    private QueueSpeakThread queueThread;
    /**
     * The output of the latest one-shot speech. A newer synthesis ends that speech without any
     * callback, so the newer speech closes this output.
     */
    private PcmAudioIo oneShotOut;
    /**
     * Synthesizers keyed by voice name; initSynthesizer and setVoice put into it, replacing any
     * earlier entry for the same name.
     */
    private ConcurrentHashMap<String, MscSynthesizer> synthesizerCache = new ConcurrentHashMap<>();
    /**
     * Synchronized list: callers add to it, and the main-thread tasks take its head with remove(0)
     * to speak the next entry.
     */
    private List<String> pendingSegments = Collections.synchronizedList(new ArrayList<>());
    private int speed = 100;
    private int intonation = 3;
    private int volume = 100;
    private String voiceName = "xiaoyan";
    private int pitch = 50;
    /**
     * Speed factor for the queue thread's output and rate for audioConfig in synthesizeToCallback;
     * above 1 it also routes callback audio through audioConfig.
     */
    private float audioGain = 1f;
    /**
     * Volume divided by 100; the queue thread applies it as output gain only when above 1, e.g.
     * setVolume(150) stores 1.5 here while volume is capped at 100.
     */
    private float speedRatio = 1f;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private AccessiMindAccessibilityService accessibilityService;
    private AudioConfig audioConfig = new AudioConfig(16000, 1);
    private boolean speaking;
    private TextToSpeakListener speakListener;// 语音监听接口

    /**
     * Keeps the queue thread's loop alive; release and the idle timeout clear it, and speakSegment
     * starts a new thread when it is false.
     */
    private boolean running = false;
    /**
     * Bumped by release and by each queue thread start; a queue thread whose recorded mark differs
     * leaves its loop at the next idle pass.
     */
    private int cancelCount;

    private char placeholderA = 'a';
    private char placeholderD = 'd';
    private char placeholderF = 'f';
    private char placeholderEight = '8';
    private char placeholderZero = '0';
    private char placeholderOne = '1';
    private String engineKey = "engine";
    private String modeKey = "mode";
    private boolean interrupted;
    private boolean highQuality;
    private boolean synchronousMode;
    private boolean released = false;

    /**
     * Guards the start of a new queue thread in speakSegment.
     */
    private final Object lock = new Object();

    /**
     * Used with the accessibility service, which then receives each queued text through onSpeak2
     * or onAsyncSpeak2 depending on synchronousMode. If setup throws, the exception is printed,
     * the listener gets no callback, and the engine is still registered as the instance.
     */
    public TtsEngine(AccessiMindAccessibilityService accessibilityService, boolean synchronousMode, TextToSpeech.OnInitListener listener) {
        this.context = accessibilityService;
        this.accessibilityService = accessibilityService;
        this.synchronousMode = synchronousMode;
        try {
            initSynthesizer(accessibilityService, listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        instance = this;
        String language = Locale.getDefault().getLanguage();
        if (language.equals("zh"))
            this.chineseLocale = true;
        else
            this.chineseLocale = false;
    }

    /**
     * Reached only through create; with no accessibility service, speakSegment notifies nobody and
     * synchronousMode stays false.
     */
    private TtsEngine(Context context, TextToSpeech.OnInitListener listener) {
        this.context = context;
        try {
            initSynthesizer(context, listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        instance = this;
        String language = Locale.getDefault().getLanguage();
        if (language.equals("zh"))
            this.chineseLocale = true;
        else
            this.chineseLocale = false;
    }

    /**
     * 初始化
     */
    private void initSynthesizer(Context context, TextToSpeech.OnInitListener listener) {
        // Reads the voice and both tag flags from preferences, builds the tag prefix with the
        // pinyin tag before the number tag, creates and caches the synthesizer, then reports
        // SUCCESS synchronously.
        defaultVoice = voiceName = PreferenceStore.getStringResource(context, R.string.fly_tts_speaker,
                context.getString(R.string.xiaoyan));
        numberReading = PreferenceStore.getBooleanResource(context, R.string.fly_number_speak, false);
        pinyinReading = PreferenceStore.getBooleanResource(context, R.string.fly_pinyin_speak, false);
        speakTags = (pinyinReading ? "[i1]" : "");
        speakTags = speakTags + (numberReading ? "[n1]" : "");
        useTags = numberReading || pinyinReading;

        Speaker speaker = new Speaker();
        speaker.code = voiceName;
        speaker.param = "YOUR_APP_ID,YOUR_APP_PARAM";
        speaker.type = 1;
        speaker.volume = 100.0F;
        speaker.speed = 100.0F;
        speaker.id = voiceName;
        synthesizer = new MscSynthesizer(context, speaker);
        synthesizerCache.put(voiceName, synthesizer);

        // SUCCESS is reported as soon as the synthesizer object exists, before any synthesis has
        // run.
        listener.onInit(TextToSpeech.SUCCESS);
    }

    /**
     * Rebuilds the shared tag prefix; when neither flag is set and an engine exists, it sends the
     * literal "[d]" through speakSync, which first stops current speech.
     */
    public static void setNumberReading(boolean numberReadMode) {
        numberReading = numberReadMode;
        speakTags = (pinyinReading ? "[i1]" : "");
        speakTags = speakTags + (numberReading ? "[n1]" : "");
        useTags = numberReading || pinyinReading;
        if (!useTags && instance != null) {
            instance.speakSync("[d]");
        }
    }

    /**
     * Same as setNumberReading, but for the pinyin flag.
     */
    public static void setPinyinReading(boolean spellPinyin) {
        pinyinReading = spellPinyin;
        speakTags = (spellPinyin ? "[i1]" : "");
        speakTags = speakTags + (numberReading ? "[n1]" : "");
        useTags = numberReading || pinyinReading;
        if (!useTags && instance != null) {
            instance.speakSync("[d]");
        }
    }

    /**
     * Used by speakSync for texts over 100 characters. In the Chinese locale each split piece is
     * cut into chunks of at most 64 characters, e.g. 150 characters become 64, 64 and 22; other
     * locales keep pieces whole. The first entry is spoken at once and the completion tasks drain
     * the rest. TextSplitter must return at least one piece, since remove(0) on an empty list
     * throws.
     */
    private int speakSegmented(String speechText) {
        for (String segment : TextSplitter.split(chineseLocale, speechText)) {
            int segmentLength = segment.length();
            if (chineseLocale) {
                int cursor = 0;
                while (cursor < segmentLength) {
                    pendingSegments.add(segment.substring(cursor, Math.min(cursor + 64, segmentLength)));
                    cursor += 64;
                }
            } else {
                pendingSegments.add(segment);
            }
        }
        speakSegment(pendingSegments.remove(0));
        return TextToSpeech.SUCCESS;
    }

    public static void preInit() {
    }

    public static TtsEngine getInstance() {
        return instance;
    }

    /**
     * Wraps the callback in InitListenerAdapter and builds an engine without an accessibility
     * service.
     */
    public static TtsEngine create(Context context, TextToSpeech.OnInitListener callback) {
        return new TtsEngine(context, new InitListenerAdapter(callback));
    }

    /**
     * Reports false after release, since release nulls the synthesizer.
     */
    public boolean isSpeaking() {
        return synthesizer == null ? false : speaking;
    }

    public void setPitch(int pitchValue) {
        pitch = pitchValue;
        audioCache.clear();
    }

    public void setPitch(String pitchValue) {
        setPitch(Integer.parseInt(pitchValue));
    }

    /**
     * The change is posted to the main looper, so setVoice runs later on that thread.
     */
    public void setDefaultVoice(String voiceName) {
        defaultVoice = voiceName;
        mainHandler.post(new VoiceChangeTask(voiceName));
    }

    /**
     * The new MscSynthesizer is used for all later synthesis; speech running on the old one is not
     * stopped here.
     */
    public void setVoice(String voiceName) {
        if (voiceName.equals(this.voiceName)) {
            return;
        }
        audioCache.clear();
        this.voiceName = voiceName;

        Speaker speaker = new Speaker();
        speaker.code = this.voiceName;
        speaker.param = "YOUR_APP_ID,YOUR_APP_PARAM";
        speaker.type = 1;
        speaker.volume = 100.0F;
        speaker.speed = 100.0F;
        speaker.id = this.voiceName;
        synthesizer = new MscSynthesizer(context, speaker);
        synthesizerCache.put(this.voiceName, synthesizer);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        audioCache.clear();
    }

    public void setSpeed(String speed) {
        setSpeed(Integer.parseInt(speed));
    }

    /**
     * Value 10 maps to 3. The stored value is passed to PcmAudioIo.setStreamTypeAndMode, where the
     * value 2 turns the high-quality flag off. Ignored before init and after release.
     */
    public void setIntonation(int intonation) {
        if (synthesizer == null) {
            return;
        }
        if (intonation == 10) {
            intonation = 3;
        }
        int newIntonation = intonation;
        if (this.intonation != newIntonation) {
            this.intonation = intonation;
        }
    }

    public void setSpeakListener(TextToSpeakListener listener) {
        this.speakListener = listener;
    }

    public void setAudioGain(float gain) {
        audioGain = gain;
    }

    /**
     * Also resets intonation to 3.
     */
    public void setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
        intonation = 3;
    }

    public void setVolume(float volume) {
        speedRatio = volume / 100.0f;
        this.volume = volume > 100.0f ? 100 : (int) volume;
        audioCache.clear();
    }

    public void setVolume(String volume) {
        setVolume(Float.parseFloat(volume));
    }

    /**
     * Runs one synthesis on its own thread, outside the queue thread; bumping generation makes
     * earlier one-shot threads stop writing. speakListener must be set first.
     */
    public int speakAsync(String speechText) {
        String cleanText = (useTags ? TextFieldHelper.concat(new StringBuilder(), speakTags, speechText) : speechText)
                .replace('\u00a0', ' ');
        generation++;
        speakListener.onSpeakStart();
        new OneShotSpeakThread(cleanText).start();
        return TextToSpeech.SUCCESS;
    }

    /**
     * Clears pending texts and the queue via stop2, then speaks texts of at most 100 characters as
     * one segment and longer ones through speakSegmented.
     */
    public int speakSync(String speechText) {
        speakListener.onSpeakStart();

        stop2();

        return speechText.length() > 100
                ? speakSegmented(speechText)
                : speakSegment(speechText);
    }

    /**
     * Synthesizes into an Android SynthesisCallback rather than a local output, returning the
     * synthesizer's own result code; audioGain sets audioConfig's rate before each call.
     */
    public int synthesizeToCallback(String speechText, SynthesisCallback callback) {
        audioConfig.setRate(audioGain);

        return synthesizer.synthesize(speed, volume, pitch, speechText, new SynthesisCallbackAdapter(callback));
    }

    /**
     * With queue set, text is spoken now only when nothing is playing and nothing is pending;
     * otherwise it is inserted at the head of pendingSegments and plays before texts queued
     * earlier.
     */
    public int speakOrQueue(String speechText, boolean queue) {
        if (!queue) {
            return speakSync(speechText);
        }
        if (!isSpeaking() && pendingSegments.isEmpty()) {
            return speakSync(speechText);
        }
        pendingSegments.add(0, speechText);
        return TextToSpeech.SUCCESS;
    }

    /**
     * Replaces pending texts with the list and speaks its first entry; an empty list makes
     * remove(0) throw.
     */
    public void speakList(List<String> segments) {
        pendingSegments.clear();

        pendingSegments.addAll(segments);
        speakSegment(pendingSegments.remove(0));
    }

    /**
     * Entry for every queued utterance. It applies the tag prefix, replaces no-break spaces, bumps
     * generation so older listeners go quiet, and closes any one-shot output. It then hands the
     * text to the queue thread, starting one when none runs.
     */
    public int speakSegment(String speechText) {
        interrupted = false;
        String cleanText = (useTags ? TextFieldHelper.concat(new StringBuilder(), speakTags, speechText) : speechText)
                .replace('\u00a0', ' ');

        generation++;
        if (oneShotOut != null) {
            oneShotOut.closeAudioOut();
        }
        // After release or the idle timeout, a new thread is started; an older thread still alive
        // leaves its loop at its next idle pass, because the new thread's start changes
        // cancelCount.
        if (!running || queueThread == null) {
            synchronized (lock) {
                running = true;
                queueThread = new QueueSpeakThread();
                queueThread.start();
            }
        }
        // startUtterance only stores the text; the thread's loop picks it up and starts synthesis.
        queueThread.startUtterance(cleanText);
        if (accessibilityService != null) {
            if (synchronousMode) {
                accessibilityService.onSpeak2(cleanText);
            } else {
                accessibilityService.onAsyncSpeak2(cleanText);
            }
        }
        return TextToSpeech.SUCCESS;
    }

    /**
     * Leaves the queue thread running but makes it drop buffered chunks. The generation bump stops
     * further writes for the current session and cancels any scheduled NextUtteranceTask.
     */
    public void stop2() {
        if (queueThread != null) {
            queueThread.requestStop();
        }
        generation++;
        speaking = false;
        pendingSegments.clear();
    }

    /**
     * Clearing running ends the queue loop; since the synthesizer is already null, the thread's
     * exit skips synthesizer.stop. Later calls only clear running.
     */
    public void release() {
        running = false;
        if (synthesizer == null) {
            return;
        }
        audioCache.clear();
        cancelCount++;
        speaking = false;
        synthesizer = null;
    }

    /**
     * Passes onInit unchanged to the wrapped listener.
     */
    public static class InitListenerAdapter implements TextToSpeech.OnInitListener {
        final TextToSpeech.OnInitListener listener;

        public InitListenerAdapter(TextToSpeech.OnInitListener listener) {
            this.listener = listener;
        }

        @Override
        public void onInit(int status) {
            listener.onInit(status);
        }
    }

    /**
     * Posted by setDefaultVoice; errors from setVoice are printed and dropped.
     */
    public class VoiceChangeTask implements Runnable {
        final String text;

        public VoiceChangeTask(String text) {
            this.text = text;
        }

        @Override
        public void run() {
            try {
                setVoice(text);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * One thread per speakAsync call, each with its own PcmAudioIo. session is read when the
     * thread object is built, right after speakAsync bumps generation.
     */
    public class OneShotSpeakThread extends Thread {
        final String text;
        private int session = TtsEngine.generation;

        public OneShotSpeakThread(String text) {
            this.text = text;
        }

        public void run() {
            super.run();
            PcmAudioIo audioOut = new PcmAudioIo();
            // intonation selects the stream type; the high-quality mode is passed only when
            // intonation is not 2.
            audioOut.setStreamTypeAndMode(intonation, intonation != 2 && highQuality);
            audioOut.setCommunicationMode(highQuality);
            // Speed is fixed at 50 on this path instead of the configured speed.
            TtsEngine.this.synthesizer.synthesize(50, TtsEngine.this.volume, TtsEngine.this.pitch, text, this.new OneShotSynthesisListener(audioOut));
        }

        public class OneShotSynthesisListener implements ISynthesizerCallback {
            final PcmAudioIo audioOut;


            /**
             * Takes over oneShotOut, closing the previous one-shot output first.
             */
            public @Override
            void onStart() {
                if (oneShotOut != null) {
                    oneShotOut.closeAudioOut();
                }
                oneShotOut = audioOut;
                audioOut.openAudioOut();
            }

            /**
             * Closes this output, then continues on the main thread with pending text or reports
             * the stop.
             */
            public @Override
            void onFinish(String message) {
                audioOut.closeAudioOut();
                mainHandler.post(new FinishNotifyTask());
            }

            /**
             * Chunks arriving after a newer speech bumped generation are dropped.
             */
            public @Override
            void onSynthesize(byte[] audioData, int status, int progress) {
                if (generation == session) {
                    audioOut.writeData(audioData, audioData.length);
                }
            }

            /**
             * Errors are reported on the main thread without a generation check.
             */
            public @Override
            void onFailed(String message) {
                audioOut.closeAudioOut();
                mainHandler.post(new FailureNotifyTask(message));
            }

            public @Override
            void onBusy() {
                audioOut.closeAudioOut();
                mainHandler.post(new BusyNotifyTask());
            }

            public OneShotSynthesisListener(PcmAudioIo audioOut) {
                this.audioOut = audioOut;
            }

            public class BusyNotifyTask implements Runnable {
                public @Override
                void run() {
                    TtsEngine.this.speakListener.onError("busy");
                }
            }

            public class FailureNotifyTask implements Runnable {
                final String message;

                public @Override
                void run() {
                    TtsEngine.this.speakListener.onError(message);
                }

                public FailureNotifyTask(String message) {
                    this.message = message;
                }
            }

            /**
             * Does nothing if newer speech has started; otherwise speaks the next pending segment
             * through the queue path, or reports onSpeakStop when none is left.
             */
            public class FinishNotifyTask implements Runnable {
                public @Override
                void run() {
                    if (generation == OneShotSpeakThread.this.session) {
                        if (pendingSegments.isEmpty()) {
                            speakListener.onSpeakStop();
                        } else {
                            speakSegment(pendingSegments.remove(0));
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts the bytes it hands to the Android callback so that done() can wait until the audio
     * has had time to play.
     */
    public class SynthesisCallbackAdapter implements ISynthesizerCallback {
        final SynthesisCallback callback;
        private int bytesWritten;
        private long startMillis;

        public SynthesisCallbackAdapter(SynthesisCallback callback) {
            this.callback = callback;
        }

        public @Override
        void onStart() {
            // speaking stays true until DoneTask, onFailed or onBusy clears it.
            speaking = true;
            startMillis = System.currentTimeMillis();
            // 16 kHz, 16-bit PCM, mono: 32 bytes per millisecond.
            callback.start(16000, AudioFormat.ENCODING_PCM_16BIT, 1);
        }

        /**
         * The delay equals the remaining playback time. For example, 64000 bytes is 2000 ms of
         * audio; if 1500 ms have passed since onStart, done() is posted after 500 ms, and never
         * sooner than 1 ms.
         */
        public @Override
        void onFinish(String message) {
            int available = bytesWritten / 32;
            mainHandler.postDelayed(new DoneTask(), Math.max(available - (System.currentTimeMillis() - startMillis), 1L));
        }

        /**
         * When audioGain is above 1, the chunk goes through audioConfig and is read back into a
         * buffer four times its size, and limit becomes the number of bytes read. Data is then
         * handed over in pieces no larger than getMaxBufferSize; 5000 bytes with a 4096 limit go
         * as 4096 and 904. A failed piece is printed, and the rest is still sent.
         */
        public @Override
        void onSynthesize(byte[] audioData, int status, int progress) {
            int maxBufferSize = callback.getMaxBufferSize();
            int limit = audioData.length;
            if (audioGain > 1) {
                audioConfig.feed(audioData, progress);
                byte[] processed = new byte[limit * 4];
                limit = audioConfig.read(processed, processed.length);
                audioData = processed;
            }
            bytesWritten += limit;
            int offset = 0;
            while (offset < limit) {
                int writeLen = Math.min(maxBufferSize, limit - offset);
                try {
                    callback.audioAvailable(audioData, offset, writeLen);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                offset += writeLen;
            }
        }

        public @Override
        void onFailed(String message) {
            speaking = false;
            callback.error();
        }

        public @Override
        void onBusy() {
            speaking = false;
            callback.error();
        }

        public class DoneTask implements Runnable {
            public @Override
            void run() {
                speaking = false;
                callback.done();
            }
        }
    }

    /**
     * startUtterance sets pendingText, and the loop starts synthesis. The listener appends PCM
     * chunks to chunkQueue, and the loop writes them to audioOut. Once the listener marks finished
     * and the queue is drained, the loop schedules NextUtteranceTask for when playback should end.
     * Long idleness with the screen off releases the output and ends the thread.
     */
    public class QueueSpeakThread extends Thread {
        private String pendingText;
        private boolean finished;
        private boolean playing;
        private final Handler handler;
        /**
         * Generation of the current synthesis; chunks are written only while it equals generation.
         */
        private int session;
        private AtomicLong startTime;
        private AtomicInteger writtenCount;
        /**
         * Replaced with a new list for each utterance and emptied after requestStop.
         */
        private LinkedList<byte[]> chunkQueue;
        private boolean clearRequested;
        /**
         * Counts loop passes with no work; see the idle branch of run.
         */
        private int idleTicks;
        private PcmAudioIo audioOut;

        private QueueSpeakThread() {
            this.handler = new Handler();
            this.session = TtsEngine.generation;
            this.startTime = new AtomicLong();
            this.writtenCount = new AtomicInteger();
            this.chunkQueue = new LinkedList<byte[]>();
        }

        /**
         * Takes effect on the next loop pass, which empties chunkQueue; clearing finished keeps
         * the loop from scheduling NextUtteranceTask for the stopped utterance.
         */
        public void requestStop() {
            finished = false;
            clearRequested = true;
        }

        /**
         * Only records state; the loop starts synthesis when it sees pendingText.
         */
        public void startUtterance(String utteranceText) {
            clearRequested = false;
            session = generation;
            running = true;
            finished = false;
            idleTicks = 0;
            chunkQueue = new LinkedList<byte[]>();
            playing = false;
            pendingText = utteranceText;
        }

        public void run() {
            super.run();
            setName("FlyThread");

            // Raises the engine's cancelCount and keeps it as this thread's mark, so a later
            // thread start or release makes this loop leave when idle.
            cancelCount = TtsEngine.this.cancelCount + 1;
            int cancelMark = TtsEngine.this.cancelCount;
            if (audioOut == null) {
                audioOut = new PcmAudioIo();
                audioOut.openAudioOut();
            }
            while (running) {
                try {
                    boolean volumeAdjust;
                    if (clearRequested) {
                        clearRequested = false;
                        chunkQueue.clear();
                    }
                    byte[] audioBuffer = chunkQueue.pollFirst();
                    // Output settings are reapplied whenever playing is false, which the loop sets
                    // right after starting each synthesis.
                    if (!playing) {
                        if (audioOut == null) {
                            audioOut = new PcmAudioIo();
                            audioOut.openAudioOut();
                        }
                        audioOut.setSpeed(audioGain);
                        audioOut.setStreamTypeAndMode(intonation, intonation != 2 && highQuality);
                        audioOut.setCommunicationMode(highQuality);
                        volumeAdjust = speedRatio > 1;
                        audioOut.setVolume(volumeAdjust ? speedRatio : 1);
                        playing = true;
                    }
                    // New text takes priority over buffered chunks: synthesis starts with "[d]"
                    // appended, and playing is cleared so settings are reapplied on the next pass.
                    if (pendingText != null) {
                        if (audioOut == null) {
                            audioOut = new PcmAudioIo();
                        }
                        audioOut.openAudioOut();
                        session = generation;
                        running = true;
                        finished = false;
                        idleTicks = 1;
                        chunkQueue = new LinkedList<byte[]>();
                        String textCopy = pendingText;
                        pendingText = null;
                        clearRequested = false;
                        synthesizer.synthesize(speed, volume, pitch, textCopy + "[d]",
                                new QueueSynthesisListener(session, textCopy));
                        playing = false;
                        continue;
                    } else if (audioBuffer != null) {
                        idleTicks = 0;
                        playing = true;
                        ByteArrayInputStream bais = new ByteArrayInputStream(audioBuffer);
                        byte[] readBuffer = new byte[1024];
                        int readLen;
                        while ((readLen = bais.read(readBuffer)) != -1) {
                            if (generation == session) {
                                writtenCount.addAndGet(audioOut.writeData(readBuffer, readLen));
                            }
                        }
                        bais.close();
                        continue;
                    } else if (finished) {
                        speaking = false;
                        playing = false;
                        finished = false;
                        long elapsed = writtenCount.get() / 32 - (System.currentTimeMillis() - startTime.get());
                        mainHandler.postDelayed(new NextUtteranceTask(),
                                Math.max(elapsed, pendingSegments.isEmpty() ? 100 : 1));
                        continue;
                    }
                    // A newer thread start or release changed cancelCount, so this thread stops.
                    if (cancelMark != cancelCount) {
                        break;
                    }
                    // Idle pass: sleeps about 1 ms and writes 64-byte silence while idleTicks is
                    // below 100. Past 6000 passes, the counter resets if the service reports the
                    // screen on. Otherwise the thread detaches itself, clears running and releases
                    // the output track.
                    try {
                        idleTicks++;
                        if (idleTicks < 100) {
                            audioOut.writeData(shortSilence, shortSilence.length);
                        }
                        if (idleTicks > 6000) {
                            AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
                            if (service != null && service.isScreenOn()) {
                                idleTicks = 0;
                            } else {
                                LuaUtil.printStackTrace("release " + this);
                                queueThread = null;
                                running = false;
                                audioOut.releaseOutputTrack();
                                audioOut = null;
                            }
                        }
                        sleep(1);
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // On exit the current synthesis is stopped and the output track released.
            if (synthesizer != null) {
                synthesizer.stop();
            }
            if (audioOut != null) {
                audioOut.releaseOutputTrack();
                audioOut = null;
            }
        }

        /**
         * Captures the session at synthesis start and feeds the thread's chunkQueue only while
         * that session is current.
         */
        public class QueueSynthesisListener implements ISynthesizerCallback {
            private final int session;
            private final String text;
            private final ArrayList<byte[]> chunks = new ArrayList<>();
            private boolean skipFirst = true;

            public @Override
            void onStart() {
                if (generation == session) {
                    speaking = true;
                    writtenCount.set(0);
                    startTime.set(System.currentTimeMillis());
                }
            }

            /**
             * Appends 100 ms of silence and sets finished, so the loop schedules the next step
             * after playback.
             */
            public @Override
            void onFinish(String message) {
                if (generation == session) {
                    chunkQueue.addLast(TtsEngine.silenceFrame);
                    finished = true;
                }
            }

            public @Override
            void onSynthesize(byte[] audioData, int status, int progress) {
                // The first synthesized chunk of every utterance is discarded.
                if (skipFirst) {
                    skipFirst = false;
                    return;
                }
                if (generation == session) {
                    chunkQueue.addLast(audioData);
                }
            }

            /**
             * Clears speaking but leaves finished unset, so the loop schedules no
             * NextUtteranceTask; the error is reported only if the session is still current.
             */
            public @Override
            void onFailed(String message) {
                speaking = false;
                mainHandler.post(new FailedTask(message));
            }

            public @Override
            void onBusy() {
                speaking = false;
                mainHandler.post(new BusyTask());
            }

            public QueueSynthesisListener(int session, String text) {
                this.session = session;
                this.text = text;
            }

            public class BusyTask implements Runnable {
                public @Override
                void run() {
                    if (generation == session) {
                        speakListener.onError("busy");
                    }
                }
            }

            public class FailedTask implements Runnable {
                final String message;

                public @Override
                void run() {
                    if (generation == session) {
                        speakListener.onError(message);
                    }

                }

                public FailedTask(String message) {
                    this.message = message;
                }
            }
        }

        /**
         * Captures generation on the queue thread and runs on the main thread, doing nothing if
         * any speech or stop happened in between. Otherwise it speaks the next pending segment, or
         * closes the output and reports onSpeakStop.
         */
        public class NextUtteranceTask implements Runnable {
            private final int session;

            public NextUtteranceTask() {
                session = TtsEngine.generation;
            }

            public @Override
            void run() {
                if (TtsEngine.generation == session) {
                    if (!pendingSegments.isEmpty()) {
                        speakSegment(pendingSegments.remove(0));
                    } else {
                        if (audioOut != null) {
                            audioOut.closeAudioOut();
                        }
                        speakListener.onSpeakStop();
                        speaking = false;
                    }
                }
            }
        }
    }
}
