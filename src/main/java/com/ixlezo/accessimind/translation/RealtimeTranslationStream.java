/*
 * Streams audio from the microphone, or from a file when a Uri is given, to a realtime translation
 * websocket, and relays the translated text and PCM audio back to a listener on the main thread.
 * The constructor asks for a token, opens the socket and answers session.created with a
 * configuration update. Only a matching session.updated starts the capture or file thread through
 * startAudio. The worker thread and the socket callbacks share volatile flags: closed stops
 * everything, paused with the transition counter holds back sending, and finishing marks file
 * input as ended so that a provider session.closed counts as success.
 */
package com.ixlezo.accessimind.translation;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class RealtimeTranslationStream implements SpeechTranslationService.LiveTransport {
    /**
     * 9600 bytes is 4800 16-bit samples, which at the 24000 Hz mono rate set in startAudio is 200
     * ms of audio, the same span as FRAME_MILLIS.
     */
    static final int FRAME_BYTES = 9600;
    static final int FRAME_MILLIS = 1_000 / 5;
    /**
     * Number of near-silent output chunks after speech that lets the file tail loop in sendFile
     * stop early.
     */
    private static final int SILENT_TAIL_FRAMES = 3;
    /**
     * Events longer than 262,144 characters fail with event_limit before any JSON parsing.
     */
    private static final int MAX_EVENT_CHARACTERS = 256 * 1024;
    private static final int MAX_TRANSCRIPT_CHARACTERS = 1600;
    private static final String TAG = "GptLiveStream";
    private final Context context;
    private final Uri fileUri;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SpeechTranslationService.LiveListener listener;
    private final String language;
    private final DuplexAudioSafety duplexAudio;
    private final OkHttpClient client;
    private final PcmSignalTrace outputSignal = new PcmSignalTrace();
    /**
     * Posted 30 s after construction; it fails the session unless it is removed when configuration
     * completes, when the file session finishes, or on close.
     */
    private final Runnable deadline = () -> fail("session_deadline");
    private CodexLiveTranslationAccess.Ticket ticket;
    private AudioRecord recorder;
    private Thread worker;
    private volatile WebSocket socket;
    private volatile TranslationAudioFile audioFile;
    private volatile boolean closed;
    private volatile boolean configured;
    private volatile boolean finishing;
    /**
     * Starts true, so a worker thread waits in its pause loop until pause(false) is called.
     */
    private volatile boolean paused = true;
    /**
     * Bumped under the monitor by pause and close. Workers read it before locking and only wait if
     * it is unchanged, so a change made between their check and wait() is not missed.
     */
    private volatile long transition;
    private String sessionId;
    private volatile boolean speechAudioObserved;
    private volatile boolean transcriptObserved;
    /**
     * Starts above SILENT_TAIL_FRAMES, but the tail loop also requires speechAudioObserved, so
     * this starting value alone never ends it.
     */
    private volatile int silentFramesSinceSpeech = 100;
    /**
     * Bytes of decoded output audio posted to the main thread but not yet handed to the listener.
     */
    private final AtomicInteger pendingAudio = new AtomicInteger();

    public RealtimeTranslationStream(
            Context context, String language, SpeechTranslationService.LiveListener listener, DuplexAudioSafety duplexAudio) {
        // A null Uri selects microphone capture in startAudio.
        this(context, language, listener, duplexAudio, null);
    }

    public RealtimeTranslationStream(
            Context context, String language, SpeechTranslationService.LiveListener listener,
            DuplexAudioSafety duplexAudio, Uri fileUri) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        // No read timeout, because the socket can sit idle between events; the 20 s pings keep the
        // connection checked instead.
        builder.readTimeout(0L, TimeUnit.SECONDS);
        builder.pingInterval(20L, TimeUnit.SECONDS);
        client = builder.build();
        this.context = context.getApplicationContext();
        this.fileUri = fileUri;
        this.listener = listener;
        this.language = language;
        this.duplexAudio = duplexAudio;
        // The deadline covers token request, connection and configuration together.
        main.postDelayed(deadline, 30000L);
        ticket = CodexLiveTranslationAccess.request(context, language, new CodexLiveTranslationAccess.Listener() {
            @Override
            public void ready(String token) {
                // close may have run while the token was pending, in which case no socket is
                // opened.
                if (closed) return;
                OkHttpClient connectionPolicy = client;
                Request.Builder request = new Request.Builder();
                request.url("wss://api.openai.com/v1/realtime/translations?model=gpt-realtime-translate");
                request.addHeader("Authorization", "Bearer " + token);
                socket = connectionPolicy.newWebSocket(request.build(),
                        new WebSocketListener() {
                            @Override
                            public void onClosed(WebSocket webSocket, int code, String reason) {
                                if (!closed && !finishing) fail("socket_closed");
                            }

                            @Override
                            public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
                                fail("socket_failure");
                            }

                            @Override
                            public void onMessage(WebSocket webSocket, String text) {
                                // After close, only a session.closed event is acted on, by closing
                                // the socket with code 1000; every other event is dropped.
                                if (closed) {
                                    try {
                                        JSONObject event = new JSONObject(text);
                                        if ("session.closed".equals(event.optString("type"))) webSocket.close(1000, "stopped");
                                    } catch (Exception ignored) {
                                    }
                                    return;
                                }
                                if (text.length() > MAX_EVENT_CHARACTERS) {
                                    fail("event_limit");
                                    return;
                                }
                                try {
                                    JSONObject event = new JSONObject(text);
                                    String type = event.optString("type");
                                    if ("session.created".equals(type)) {
                                        JSONObject session = event.getJSONObject("session");
                                        // A second session.created, or one that fails the protocol
                                        // check with the flag false, breaks the expected sequence.
                                        if (!RealtimeTranslationProtocol.matches(session, language, false)
                                                || sessionId != null) {
                                            fail("session_contract");
                                            return;
                                        }
                                        sessionId = session.getString("id");
                                        // An empty id or a send the socket refuses both fail as
                                        // configuration_send.
                                        if (sessionId.isEmpty() || !webSocket.send(
                                                RealtimeTranslationProtocol.update(language).toString())) {
                                            fail("configuration_send");
                                        }
                                    } else if ("session.updated".equals(type)) {
                                        JSONObject session = event.getJSONObject("session");
                                        // session.updated must carry the id saved from
                                        // session.created and pass the check with the flag true.
                                        if (sessionId == null
                                                || !sessionId.equals(session.optString("id"))
                                                || !RealtimeTranslationProtocol.matches(session, language, true)
                                        ) {
                                            fail("configuration_contract");
                                            return;
                                        }
                                        // Only the first valid update starts audio; later valid
                                        // updates have no effect. startAudio and the deadline
                                        // removal run on the main thread, re-checking closed
                                        // there.
                                        if (!configured) {
                                            configured = true;
                                            main.post(() -> {
                                                if (closed) return;
                                                main.removeCallbacks(deadline);
                                                startAudio();
                                            });
                                        }
                                    } else if (configured && "session.output_transcript.delta".equals(type)) {
                                        String delta = event.getString("delta");
                                        // A single delta over 1600 characters ends the session
                                        // rather than being passed on.
                                        if (delta.length() > MAX_TRANSCRIPT_CHARACTERS) {
                                            fail("transcript_limit");
                                            return;
                                        }
                                        // Logs only the length of the first non-empty delta, never
                                        // its text.
                                        if (!transcriptObserved && !delta.isEmpty()) {
                                            transcriptObserved = true;
                                            Log.i(TAG, "translated transcript received; firstDeltaCharacters="
                                                    + delta.length());
                                        }
                                        main.post(() -> {
                                            if (!closed) listener.text(delta);
                                        });
                                    } else if (configured && "session.output_audio.delta".equals(type)) {
                                        // When the listener has audio turned off, chunks are
                                        // dropped before any format check.
                                        if (!listener.audioEnabled()) return;
                                        if (!RealtimeTranslationProtocol.matchesOutputFormat(event)) {
                                            fail("audio_format");
                                            return;
                                        }
                                        byte[] pcm = Base64.decode(event.getString("delta"), Base64.DEFAULT);
                                        // 16-bit PCM needs an even byte count; an odd-length chunk
                                        // is wiped and fails as audio_format.
                                        if ((pcm.length & 1) != 0) {
                                            Arrays.fill(pcm, (byte) 0);
                                            fail("audio_format");
                                            return;
                                        }
                                        int peak = RealtimePcmSpeaker.peak(pcm);
                                        if (outputSignal.observe(peak)) {
                                            Log.i(TAG, "provider PCM received; bytes=" + pcm.length
                                                    + " peak=" + peak);
                                        }
                                        // Chunks with a peak of 100 or less are counted as silent,
                                        // wiped and not delivered; this count drives the early
                                        // exit of the file tail loop.
                                        if (peak <= 100) {
                                            silentFramesSinceSpeech++;
                                            Arrays.fill(pcm, (byte) 0);
                                            return;
                                        }
                                        speechAudioObserved = true;
                                        silentFramesSinceSpeech = 0;
                                        // Reserve first, then roll back on overflow. For example,
                                        // with 1,040,000 bytes pending, a 9,600-byte chunk gives
                                        // 1,049,600, which exceeds 1,048,576, so the 9,600 is
                                        // subtracted again and the session fails.
                                        if (pendingAudio.addAndGet(pcm.length) > 1048576) {
                                            pendingAudio.addAndGet(-pcm.length);
                                            Arrays.fill(pcm, (byte) 0);
                                            fail("audio_queue_limit");
                                            return;
                                        }
                                        // The finally block releases the reservation even when the
                                        // session closed meanwhile or the listener throws.
                                        main.post(() -> {
                                            try {
                                                if (closed) {
                                                    Arrays.fill(pcm, (byte) 0);
                                                } else {
                                                    listener.audio(pcm);
                                                }
                                            } finally {
                                                pendingAudio.addAndGet(-pcm.length);
                                            }
                                        });
                                    } else if ("session.closed".equals(type) && finishing) {
                                        main.post(() -> {
                                            if (closed) return;
                                            main.removeCallbacks(deadline);
                                            listener.finished();
                                        });
                                        webSocket.close(1000, "file complete");
                                    } else if ("error".equals(type) || "session.closed".equals(type)) {
                                        JSONObject error = event.optJSONObject("error");
                                        if (error != null) Log.w(TAG, "Provider error code=" + error.optString("code")
                                                + " msg=" + error.optString("message"));
                                        fail("provider_event");
                                    }
                                } catch (Exception error) {
                                    fail("event_contract");
                                }
                            }
                        });
            }

            @Override
            public void failed() {
                fail("authorization");
            }
        });
    }

    @Override
    public synchronized void close() {
        if (closed) return;
        closed = true;
        // Waking a paused worker lets it see closed and leave its loop, and its finally block then
        // releases the recorder or the file.
        transition++;
        notifyAll();
        main.removeCallbacks(deadline);
        if (ticket != null) {
            ticket.cancel();
            ticket = null;
        }
        if (socket != null) {
            socket.close(1000, "closed");
            socket = null;
        }
        // Cancels any call still in flight, including a socket that is still connecting, and shuts
        // down the client's executor threads.
        client.dispatcher().cancelAll();
        ((ThreadPoolExecutor) client.dispatcher().executorService()).shutdown();
        if (duplexAudio != null) duplexAudio.close();
    }

    /**
     * Does nothing when already closed; otherwise it closes first and then posts failed, so the
     * listener hears about the failure on the main thread.
     */
    public void fail(String reason) {
        if (closed) return;
        Log.w(TAG, "Session failure=" + reason);
        close();
        main.post(listener::failed);
    }

    @Override
    public synchronized void pause(boolean paused) {
        if (this.paused == paused) return;
        this.paused = paused;
        transition++;
        notifyAll();
    }

    /**
     * Runs on the capture thread started by startAudio and owns the recorder until its finally
     * block releases it.
     */
    public void record() {
        byte[] pcm = new byte[FRAME_BYTES];
        try {
            recorder.startRecording();
            while (!closed) {
                // The outer while handles spurious wakeups: the worker waits again until paused
                // clears or closed is set.
                while (paused && !closed) {
                    long observed = transition;
                    synchronized (this) {
                        if (transition == observed) wait();
                    }
                }
                if (closed) break;
                // A frame is sent only when all 9600 bytes are filled; a blocking read may return
                // fewer, so reads accumulate, and a negative status ends the loop through the
                // exception.
                for (int offset = 0; offset < FRAME_BYTES && !closed; ) {
                    int read = recorder.read(pcm, offset, FRAME_BYTES - offset, AudioRecord.READ_BLOCKING);
                    if (read < 0) throw new IllegalStateException("microphone_read=" + read);
                    offset += read;
                }
                if (closed) break;
                // Read once into a local, because close sets the field to null from another
                // thread.
                WebSocket socket = this.socket;
                if (socket == null || !socket.send(new JSONObject()
                        .put("type", "session.input_audio_buffer.append")
                        .put("audio", Base64.encodeToString(pcm, Base64.NO_WRAP)).toString())) {
                    fail("send_microphone_audio");
                    break;
                }
            }
        } catch (Exception error) {
            Log.w(TAG, "Microphone loop failure: " + error.getClass().getSimpleName());
            fail("microphone_loop");
        } finally {
            Arrays.fill(pcm, (byte) 0);
            // stop may throw if recording never started, so it is guarded, while release always
            // runs.
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (Exception ignored) {
                }
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * Runs on the file thread, sending file chunks at real-time pace, then a silence tail, then
     * session.close.
     */
    public void sendFile() {
        byte[] pcm = new byte[FRAME_BYTES];
        try {
            while (!closed) {
                while (paused && !closed) {
                    long observed = transition;
                    synchronized (this) {
                        if (transition == observed) wait();
                    }
                }
                if (closed) break;
                // A negative read means end of input, and zero sends nothing and reads again.
                int read = audioFile.read(pcm);
                if (read < 0) {
                    // Set before session.close is sent, so the provider's session.closed is
                    // handled as success and the socket close is not reported as socket_closed.
                    finishing = true;
                    main.post(() -> {
                        if (!closed) listener.inputEnded();
                    });
                    // Keep sending silence so the provider can flush the tail of the translation.
                    String silence = new JSONObject()
                            .put("type", "session.input_audio_buffer.append")
                            .put("audio", Base64.encodeToString(new byte[FRAME_BYTES], Base64.NO_WRAP)).toString();
                    // Up to 30 frames of 200 ms, about 6 s of silence. The loop exits early once a
                    // transcript and speech audio have both arrived and 3 or more silent output
                    // chunks have followed, or when the socket refuses a frame.
                    for (int attempt = 0; attempt < 30 && !closed; attempt++) {
                        WebSocket currentSocket = socket;
                        if (currentSocket == null || !currentSocket.send(silence)) break;
                        Thread.sleep(FRAME_MILLIS);
                        if (transcriptObserved && speechAudioObserved && silentFramesSinceSpeech >= SILENT_TAIL_FRAMES)
                            break;
                    }
                    // session.close is still sent after a refused silence frame whenever the
                    // socket field is non-null and the session is open.
                    WebSocket currentSocket = socket;
                    if (currentSocket != null && !closed) {
                        currentSocket.send(new JSONObject().put("type", "session.close").toString());
                    }
                    break;
                }
                if (read > 0) {
                    WebSocket currentSocket = socket;
                    // A short read is copied to its exact length so trailing bytes from an earlier
                    // chunk are not sent.
                    byte[] frame = read == pcm.length ? pcm : Arrays.copyOf(pcm, read);
                    if (currentSocket == null || !currentSocket.send(new JSONObject()
                            .put("type", "session.input_audio_buffer.append")
                            .put("audio", Base64.encodeToString(frame, Base64.NO_WRAP)).toString())) {
                        fail("send_file_audio");
                        break;
                    }
                    // Sleeping one frame span after each send keeps the upload at about real-time
                    // speed.
                    Thread.sleep(FRAME_MILLIS);
                }
            }
        } catch (InterruptedException error) {
            // An interrupt restores the flag and ends streaming without reporting a failure.
            Thread.currentThread().interrupt();
        } catch (Exception error) {
            Log.w(TAG, "File streaming failed: " + error.getClass().getSimpleName(), error);
            fail("file_stream");
        } finally {
            Arrays.fill(pcm, (byte) 0);
            // The file is closed here on every exit path, and the field is cleared so it is closed
            // only once by this thread.
            if (audioFile != null) {
                audioFile.close();
                audioFile = null;
            }
        }
    }

    public synchronized void startAudio() {
        // Synchronized with close and guarded by worker, so at most one capture or file thread is
        // ever started.
        if (closed || worker != null) return;
        if (fileUri != null) {
            // File mode skips the recorder and the duplex preparation entirely.
            audioFile = new TranslationAudioFile(context, fileUri);
            worker = new Thread(this::sendFile, "gpt-translation-file");
            worker.setDaemon(true);
            worker.start();
            listener.ready();
            return;
        }
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // A minimum buffer size of zero or less means the device rejects 24 kHz mono 16-bit
            // capture.
            int minimum = AudioRecord.getMinBufferSize(24000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (minimum <= 0) throw new IllegalStateException("microphone_format");
            recorder = new AudioRecord.Builder()
                    .setAudioSource(TranslationInputPolicy.source(context, preferences))
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(24000)
                            .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                    .setBufferSizeInBytes(Math.max(minimum, FRAME_BYTES * 4)).build();
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED)
                throw new IllegalStateException("microphone_recorder");
            TranslationInputPolicy.prefer(context, preferences, recorder);
            // Preparation runs before the capture thread starts, so it happens before recording
            // begins.
            if (duplexAudio != null) duplexAudio.prepare(recorder);
            worker = new Thread(this::record, "gpt-translation-capture");
            worker.setDaemon(true);
            worker.start();
            // ready is called only after the worker is running; a failure before that point calls
            // fail instead.
            listener.ready();
        } catch (Exception error) {
            Log.w(TAG, "Microphone start failed: " + error.getClass().getSimpleName());
            // Without a capture thread, nothing else will release the recorder.
            if (worker == null && recorder != null) {
                recorder.release();
                recorder = null;
            }
            fail("microphone_start");
        }
    }
}
