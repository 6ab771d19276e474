package unnamed;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The microphone input of a dictation recognizer on API 33 and later. A pipe is opened at
 * construction: the recognizer reads source (EXTRA_AUDIO_SOURCE) and the pump thread
 * (RunnableDispatcher kind 11) records 16 kHz mono PCM into outputDescriptor until stopped,
 * writing silence while muted. A failure of the pump posts errorCallback on handler. finish ends
 * the input so the recognizer sees the end of the stream; close also releases the recorder and
 * both ends of the pipe.
 */
public final class AudioCapture implements AutoCloseable {
    public final ParcelFileDescriptor source;
    public final ParcelFileDescriptor outputDescriptor;
    public final Runnable errorCallback;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** started lets the pump thread run once; stopped ends it for good. */
    public final AtomicBoolean started = new AtomicBoolean();
    public final AtomicBoolean stopped = new AtomicBoolean();
    /** The recorder of the pump while it runs; whoever takes it out releases it. */
    public final AtomicReference<AudioRecord> activeRecord = new AtomicReference<>();
    /** While set the pump writes zeros instead of what the microphone hears. */
    public volatile boolean muted;
    /** Set by the speech hooks while the reader's own speech is playing. */
    public volatile boolean paused;
    public volatile boolean speechActive;
    public volatile boolean echoSuppressionActive;

    public AudioCapture(Runnable errorCallback) {
        this.errorCallback = errorCallback;
        try {
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            source = pipe[0];
            outputDescriptor = pipe[1];
        } catch (IOException e) {
            throw new IllegalStateException("audio_pipe", e);
        }
    }

    public static void releaseRecord(AudioRecord record) {
        try {
            record.stop();
        } catch (IllegalStateException ignored) {
            // Never started recording; release below is still needed.
        }
        record.release();
    }

    /** Ends the input: the pump stops and closes its end, or it is closed here if it never ran. */
    public void finish() {
        stopped.set(true);
        if (!started.get()) {
            closeQuietly(outputDescriptor);
        }
    }

    @Override
    public void close() {
        stopped.set(true);
        AudioRecord record = activeRecord.getAndSet(null);
        if (record != null) {
            releaseRecord(record);
        }
        closeQuietly(outputDescriptor);
        closeQuietly(source);
    }

    private static void closeQuietly(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException ignored) {
        }
    }
}
