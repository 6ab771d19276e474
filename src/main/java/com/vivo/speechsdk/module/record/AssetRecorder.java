/*
 * Replays audio from an app asset as if it were live recording. start launches a worker thread
 * that opens the asset, skips to the start position, reads chunks of bufferSize bytes, hands a
 * copy of each chunk to the listener and sleeps recordInterval milliseconds between chunks. A
 * state field, changed under the recorder's lock and volatile for the worker's loop, moves from
 * created through ready and recording to stopping, stopped or released. stop and release change
 * the state, wake the worker through the thread object's monitor and wait up to two seconds for it
 * to end.
 */
package com.vivo.speechsdk.module.record;

import android.content.Context;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.utils.IoUtil;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.record.IRecord;
import com.vivo.speechsdk.module.api.record.RecordListener;

import java.io.InputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class AssetRecorder implements IRecord {
    private static final String TAG = "FileRecord";
    public static final int SOURCE_TYPE_PATH = 0;
    public static final int SOURCE_TYPE_ASSET = 1;
    private static final int STATE_CREATED = 100;
    private static final int STATE_READY = 101;
    private static final int STATE_RECORDING = 102;
    private static final int STATE_STOPPING = 103;
    private static final int STATE_STOPPED = 104;
    private static final int STATE_RELEASED = 105;
    private static final int WAV_HEADER_SIZE = 44;
    public static final int DEFAULT_INTERVAL_MS = 40;
    private static final int JOIN_TIMEOUT_MS = 2000;
    /**
     * Milliseconds to sleep after each chunk, where a negative value pauses the worker; volatile
     * so setRecordInterval reaches the running loop.
     */
    private volatile int recordInterval = 40;
    private Context context;
    private RecordListener listener;
    private long startPosition = 0L;
    private String fileName;
    /**
     * Bytes read per chunk; the constructor replaces this default with its own computed size.
     */
    private int bufferSize = 1280;
    private int fileType = 0;
    private Thread thread;
    private volatile int state = STATE_CREATED;
    /**
     * One Runnable shared by every thread that start creates.
     */
    private final Runnable worker = new AssetRecorder.RecordRunnable();

    public AssetRecorder(Context context, String fileName, @RecordFlag int fileType, int sampleRateInHz, int channelCount, int audioFormat) {
        this(context, fileName, fileType, sampleRateInHz, channelCount, audioFormat, 40, 0L);
    }

    public AssetRecorder(Context context, String fileName, @RecordFlag int fileType, int sampleRateInHz, int channelCount, int audioFormat, int recordInterval, long startPosition) {
        this.context = context;
        this.fileType = fileType;
        this.fileName = fileName;
        this.recordInterval = recordInterval;
        this.startPosition = startPosition;
        // audioFormat is used as bits per sample, and dividing by 25 gives 1/25 s, or 40 ms, of
        // audio: 16000 Hz, 1 channel, 16 bits gives 16000*1*16/8/25 = 1280 bytes, with integer
        // division rounding down.
        this.bufferSize = sampleRateInHz * channelCount * audioFormat / 8 / 25;
    }

    @Override
    public synchronized int init() {
        // Only created moves to ready; in any other state, released included, init changes nothing
        // and still returns 0.
        if (this.state == STATE_CREATED) {
            this.state = STATE_READY;
        }

        return 0;
    }
    
    @Override
    public synchronized boolean isInit() {
        return this.state != STATE_CREATED && this.state != STATE_RELEASED;
    }

    @Override
    public void release() {
        Thread t;
        synchronized(this) {
            // A never-initialized recorder stays created; any other state becomes released, even
            // mid-recording, which ends the worker's loop.
            if (this.state == STATE_CREATED) {
                return;
            }
            this.state = STATE_RELEASED;
            t = this.thread;
        }
        // The notify wakes a worker paused on a negative interval. The join happens outside this
        // recorder's lock because the worker's finally block needs that lock, and it gives up
        // after 2000 ms.
        if (t != null) {
            try {
                synchronized(t) {
                    t.notifyAll();
                }

                t.join(2000L);
            } catch (InterruptedException e) {
                LogUtil.w("FileRecord", "join failed !!!", e);
            }
        }
    }

    @Override
    public void setRecordBufferSize(int bufferSize) {
        // Takes effect at the next chunk, because the worker allocates each buffer with the
        // current size.
        this.bufferSize = bufferSize;
    }

    @Override
    public void setRecordInterval(int interval) {
        this.recordInterval = interval;
        // A non-negative interval wakes a paused worker; a negative one is seen by the worker
        // after its current sleep.
        if (this.thread != null && this.recordInterval >= 0) {
            synchronized(this.thread) {
                this.thread.notifyAll();
            }
        }

    }

    @Override
    public synchronized int start(RecordListener listener) {
        this.listener = listener;
        // Only a ready or stopped recorder gets a new worker; in other states the call just
        // replaces the listener and returns 0. Each start needs a fresh Thread because a finished
        // thread cannot be started again.
        if (this.state == STATE_READY || this.state == STATE_STOPPED) {
            this.state = STATE_RECORDING;
            this.thread = new Thread(this.worker);
            this.thread.setName("FileRecord");
            this.thread.start();
        }

        return 0;
    }

    @Override
    public void stop() {
        Thread t;
        synchronized(this) {
            // A recording recorder goes to stopping and its worker's finally turns that into
            // stopped; created, ready and stopping go straight to stopped.
            if (this.state == STATE_RELEASED || this.state == STATE_STOPPED) {
                return;
            }
            if (this.state == STATE_RECORDING) {
                this.state = STATE_STOPPING;
            } else {
                this.state = STATE_STOPPED;
            }
            t = this.thread;
        }

        if (t != null) {
            try {
                synchronized(t) {
                    t.notifyAll();
                }

                t.join(2000L);
            } catch (InterruptedException e) {
                LogUtil.w("FileRecord", "join failed !!!", e);
            }
        }
    }

    

    /**
     * Runs on each thread that start creates and reads the recorder's fields directly, so its loop
     * sees state changes made by stop and release.
     */
    public class RecordRunnable implements Runnable {

        @Override
        public void run() {
            LogUtil.d("FileRecord", "file record thread start");

            // onRecordStart fires only if no stop or release changed the state before this thread
            // got the lock.
            synchronized(AssetRecorder.this) {
                if (state == STATE_RECORDING) {
                    LogUtil.i("FileRecord", "file recorder start");
                    if (listener != null) {
                        listener.onRecordStart();
                    }
                }
            }

            InputStream is = null;
            try {
                try {
                    is = context.getAssets().open(fileName);
                    // file type 0 has no WAV header to skip
                    is.skip(fileType == 0 ? startPosition : startPosition + 44L);

                    // The loop ends at end of stream or when stop or release change the state.
                    while(state == STATE_RECORDING) {
                        // A new buffer on each pass lets a bufferSize change apply at once.
                        byte[] buffer = new byte[bufferSize];
                        int readSize = is.read(buffer, 0, bufferSize);
                        // A read of zero or less, such as -1 at end of stream, ends the loop and
                        // leads to the stop handling in finally.
                        if (readSize <= 0) {
                            break;
                        }

                        if (listener != null) {
                            // The copy has exactly readSize bytes, so a short last read reaches
                            // the listener without a stale tail.
                            byte[] data = new byte[readSize];
                            System.arraycopy(buffer, 0, data, 0, readSize);
                            listener.onRecord(data, readSize);
                        }

                        // Read once so the sleep and the pause check use the same value; with the
                        // default 40 ms and 40 ms chunks, delivery runs at about real time.
                        int time = recordInterval;
                        if (time >= 0) {
                            Thread.sleep((long)time);
                        } else {
                            // a negative interval pauses until setRecordInterval, stop or release wakes the thread
                            synchronized(thread) {
                                LogUtil.w("FileRecord", "file record pause");
                                // The condition is checked again after each wake, so the worker
                                // stays paused until the state leaves recording or the interval
                                // becomes non-negative.
                                while (state == STATE_RECORDING && recordInterval < 0) {
                                    thread.wait();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including an asset that cannot be opened or an interrupted
                    // sleep or wait, is logged and reported as a recording error before finally
                    // runs.
                    LogUtil.e("FileRecord", "error ", e);
                    if (listener != null) {
                        listener.onError(SpeechError.ERROR_RECORD_RECORDING_OCCUR_ERROR, null);
                    }
                }

            } finally {
                synchronized(AssetRecorder.this) {
                    // A stop in progress, or this worker's own run ending at end of stream or on
                    // error, moves to stopped; a released recorder stays released.
                    if (state == STATE_STOPPING || (state == STATE_RECORDING && thread == Thread.currentThread())) {
                        state = STATE_STOPPED;
                    }
                }

                // The stream is closed here whether the loop ended normally or by an exception.
                IoUtil.closeQuietly(is);
                // onRecordStop is sent on every exit, after errors and after release too.
                if (listener != null) {
                    listener.onRecordStop();
                }

                LogUtil.d("FileRecord", "file record thread stoped !!!");
            }
        }
    }

    /**
     * Marks fileType values, where 0 means no 44-byte header is skipped; source retention means
     * the mark is gone at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface RecordFlag {
    }
}
