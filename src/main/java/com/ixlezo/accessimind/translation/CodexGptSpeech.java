/*
 * Plays text aloud by posting it to the OpenAI speech endpoint and streaming the raw 16-bit PCM
 * reply into an AudioTrack, then reports done or failed to a listener on the main thread. speak
 * checks the input and returns a Ticket at once. Credentials are loaded on a CodexIo thread, and
 * the streaming then runs on a single worker thread. The Ticket is the state the caller and the
 * worker share: it holds the connection and the track. Cancel, or a change in the credential
 * store's account epoch, stops every later step and suppresses the callbacks.
 */
package com.ixlezo.accessimind.translation;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import com.ixlezo.accessimind.util.AmUncheckedThrow;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class CodexGptSpeech {
    public interface Listener { void done(); void failed(); }

    public static final class Ticket {
        /**
         * current() compares the epoch captured when the ticket is built with the store's present
         * value, so a ticket goes stale when the account changes even if no one calls cancel.
         */
        private final long account = CodexCredentialStore.accountEpoch(); private final CountDownLatch drained = new CountDownLatch(1);
        private volatile boolean cancelled; private volatile boolean paused; private volatile long transition;
        private volatile HttpURLConnection connection; private AudioTrack player;
        public static void bindConnection(Ticket ticket, HttpURLConnection connection) { ticket.connection = connection; }
        /**
         * A track that arrives after the ticket went stale is released here, so the worker is
         * never left holding a track that nothing else would release.
         */
        public boolean attach(AudioTrack candidate) { synchronized (this) { if (current()) { player = candidate; return true; } candidate.release(); return false; } }
        /**
         * Counting down drained wakes the worker's drain wait at once, and disconnecting unblocks
         * a pending network read; release then stops the track.
         */
        public synchronized void cancel() { cancelled = true; transition++; notifyAll(); drained.countDown(); if (connection != null) connection.disconnect(); release(); }
        public boolean current() { return !cancelled && account == CodexCredentialStore.accountEpoch(); }
        /**
         * Asking for the state the ticket is already in does nothing, and the track is only paused
         * or resumed while the ticket is current.
         */
        public synchronized void pause(boolean next) { if (paused == next) return; paused = next; transition++; notifyAll(); if (player != null && current()) { if (next) player.pause(); else player.play(); } }
        public synchronized void play() { if (player != null && current() && !paused) player.play(); }
        /**
         * The field is cleared first, so a second call does nothing; if pause or flush throws
         * because the track is already stopped, this is logged and release still runs.
         */
        public synchronized void release() {
            AudioTrack output = player; player = null;
            if (output == null) return;
            try { output.pause(); output.flush(); } catch (IllegalStateException ignore) { Log.w("GptTts", "Player already stopped."); }
            finally { output.release(); }
        }
    }

    private CodexGptSpeech() {}
    /**
     * There is one worker thread and a queue of two, so one stream plays while at most two wait; a
     * fourth submission is rejected and falls back.
     */
    private static final ThreadPoolExecutor WORK = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2));
    static {
        WORK.allowCoreThreadTimeOut(true);
    }
    /**
     * Text that is null, blank or over 1,600 characters, or a bridge that is not available, fails
     * at once; the failure reaches the listener only while the ticket is still current.
     */
    public static Ticket speak(Context context, String text, String language, Listener listener) {
        Ticket ticket = new Ticket(); Context applicationContext = context.getApplicationContext();
        Runnable fail = () -> failOnMain(ticket, listener);
        if (text == null || text.trim().isEmpty() || text.length() > 1_600 || !SpeechTranslationBridge.available()) {
            fail.run(); return ticket;
        }
        com.ixlezo.accessimind.translation.CodexIo.execute(() ->
                loadAndSpeak(applicationContext, ticket, fail, text, language, listener), fail);
        return ticket;
    }

    private static void failOnMain(Ticket ticket, Listener listener) { com.ixlezo.accessimind.translation.CodexIo.main(() -> notifyFailed(ticket, listener)); }
    private static void notifyFailed(Ticket ticket, Listener listener) { if (ticket.current()) listener.failed(); }

    private static void loadAndSpeak(Context context, Ticket ticket, Runnable fallback, String text, String language, Listener listener) {
        CodexCredentialStore.Credentials credentials = new CodexCredentialStore(context).load();
        // A ticket that went stale while credentials loaded ends here without any callback.
        if (!ticket.current()) return;
        if (credentials == null) { fallback.run(); return; }
        try {
            WORK.execute(() -> {
                try {
                    streamSpeech(ticket, credentials, text, language, fallback, listener);
                } catch (Throwable unexpected) {
                    throw AmUncheckedThrow.propagate(unexpected);
                }
            });
        } catch (RejectedExecutionException busy) {
            fallback.run();
        }
    }

    /**
     * Any exception, like a non-2xx status, runs onFallback, which drops the failure report if the
     * ticket is stale; the finally block releases the track and closes the connection on every
     * exit.
     */
    private static void streamSpeech(Ticket ticket, CodexCredentialStore.Credentials credentials, String text, String language, Runnable onFallback, Listener listener) {
        HttpURLConnection connection = null; byte[] buffer = new byte[8_192];
        try {
            if (!ticket.current()) return;
            connection = (HttpURLConnection) new URL("https://api.openai.com/v1/audio/speech").openConnection();
            // Redirects are not followed, so a 3xx status takes the non-2xx fallback path.
            Ticket.bindConnection(ticket, connection); connection.setInstanceFollowRedirects(false); connection.setUseCaches(false); connection.setConnectTimeout(15_000); connection.setReadTimeout(15_000);
            connection.setRequestMethod("POST"); connection.setDoOutput(true); connection.setRequestProperty("Authorization", "Bearer " + credentials.accessToken); connection.setRequestProperty("Content-Type", "application/json");
            byte[] body = new JSONObject().put("model", "gpt-4o-mini-tts").put("voice", "marin").put("input", text).put("response_format", "pcm").put("stream_format", "audio").put("instructions", "Read the supplied text exactly, naturally and fluently in language " + language + ". Do not add commentary.").toString().getBytes(StandardCharsets.UTF_8);
            try {
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream output = connection.getOutputStream()) { if (!ticket.current()) return; output.write(body); }
            } finally { Arrays.fill(body, (byte) 0); }
            int status = connection.getResponseCode(); Log.i("GptTts", "speech http=" + status);
            if (status < 200 || status >= 300) { onFallback.run(); return; }
            // Mono 16-bit audio at 24 kHz uses 2 bytes per frame, which is 48,000 bytes per
            // second; the buffer is at least 16,384 bytes.
            AudioTrack output = new AudioTrack.Builder().setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()).setAudioFormat(new AudioFormat.Builder().setSampleRate(24_000).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build()).setTransferMode(AudioTrack.MODE_STREAM).setBufferSizeInBytes(Math.max(AudioTrack.getMinBufferSize(24_000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 16_384)).build();
            // If the ticket was cancelled meanwhile, attach has already released the track, so the
            // method returns without a callback.
            if (!ticket.attach(output)) return; ticket.play(); long written = 0;
            try (InputStream stream = connection.getInputStream()) {
                // A negative result from write counts as zero bytes, and reading stops as soon as
                // the ticket goes stale.
                for (int read; ticket.current() && (read = stream.read(buffer)) >= 0;) if (read > 0) written += Math.max(0, output.write(buffer, 0, read, AudioTrack.WRITE_BLOCKING));
            }
            // Trailing silence fills the buffer so playback starts even for short clips; then wait
            // until every written frame has played before the track is released.
            if (ticket.current()) { int pad = output.getBufferSizeInFrames() * 2; output.write(new byte[pad], 0, pad, AudioTrack.WRITE_BLOCKING); }
            while (ticket.current() && (output.getPlaybackHeadPosition() & 0xFFFFFFFFL) < written / 2) ticket.drained.await(20, TimeUnit.MILLISECONDS);
            // The wait above masks the track's int head position to an unsigned value and compares
            // it with written / 2 frames, which leaves out the silence pad; for example, 48,000
            // written bytes wait until 24,000 frames have played.
            if (ticket.current()) com.ixlezo.accessimind.translation.CodexIo.main(listener::done);
        } catch (Exception failure) {
            // Only the exception's class name is logged.
            Log.w("GptTts", "Speech failed: " + failure.getClass().getSimpleName());
            onFallback.run();
        } finally { ticket.release(); if (connection != null) connection.disconnect(); }
    }
}
