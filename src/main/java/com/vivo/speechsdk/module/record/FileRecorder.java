/*
 * Replays audio from a file as if it were a live recording: a worker thread reads the file in
 * chunks of bufferSize bytes, hands a copy of each to the listener, then pauses interval
 * milliseconds. Calls go init, then start, then stop or release; the state moves from NEW to
 * INITED to STARTED, through STOPPING to STOPPED, and RELEASED ends it. The recorder's own monitor
 * guards state changes, while the worker Thread object's monitor is used to wake a paused worker.
 * stop and release wake the worker and wait a bounded time for it to end.
 */
package com.vivo.speechsdk.module.record;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.utils.IoUtil;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.record.IRecord;
import com.vivo.speechsdk.module.api.record.RecordListener;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class FileRecorder implements IRecord {
    private static final String TAG = "FileRecord";

    public static final int ENABLED = 1;
    public static final int DISABLED = 0;

    /**
     * Lifecycle states; the worker keeps reading only while the state is STARTED, so any other
     * value ends it after the current chunk and its pause.
     */
    private static final int STATE_NEW = 100;
    private static final int STATE_INITED = 101;
    private static final int STATE_STARTED = 102;
    private static final int STATE_STOPPING = 103;
    private static final int STATE_STOPPED = 104;
    private static final int STATE_RELEASED = 105;

    /**
     * Size in bytes of a standard WAV header, skipped before startOffset when withHeader is
     * nonzero.
     */
    private static final int WAV_HEADER_SIZE = 44;
    //个默认值后续可通过SDK对外提供的设置接口进行修改
    public static final int DEFAULT_INTERVAL = 40;
    /**
     * Milliseconds that stop and release wait for the worker; after that they return even if it is
     * still running.
     */
    private static final int JOIN_TIMEOUT = 2000;
    /**
     * Read by the worker on each pass, so a change applies from the next pause; a negative value
     * parks the worker until a value of zero or more is set.
     */
    private volatile int interval = DEFAULT_INTERVAL;
    private long startOffset;
    /**
     * 16000 Hz mono 16-bit is 32000 bytes per second, and 32000 / 1000 * 40 = 1280 bytes, which is
     * 40 ms of audio.
     */
    private int bufferSize = (16000 * 1 * 16 / 8) / 1000 * 40;
    private int withHeader;
    /**
     * Volatile because the worker's loop condition reads it without holding the lock.
     */
    private volatile int state;
    private String filePath;

    private final Runnable task;
    private RecordListener listener;
    private Thread thread;

    public FileRecorder(String path, int withHeader, int sampleRate, int channelCount, int sampleBits) {
        this(path, withHeader, sampleRate, channelCount, sampleBits, DEFAULT_INTERVAL, 0);
    }

    public FileRecorder(String path, int withHeader, int sampleRate, int channelCount, int sampleBits, int interval, long startOffset) {
        this.state = STATE_NEW;
        this.task = new RecordTask();
        this.withHeader = withHeader;
        this.filePath = path;
        this.interval = interval;
        this.startOffset = startOffset;
        // Bytes per second of audio; one twenty-fifth of that is 40 ms whatever the interval, e.g.
        // 44100 Hz stereo 16-bit gives 176400 / 25 = 7056 bytes per chunk.
        int minBufferSize = sampleRate * channelCount * sampleBits / 8;
        this.bufferSize = minBufferSize / 25;
    }

    @Override
    public int init() {
        // Only a NEW recorder becomes INITED; a repeated call or one after release leaves the
        // state as it is and still returns 0.
        synchronized (this) {
            if (this.state == STATE_NEW) {
                this.state = STATE_INITED;
            }
        }
        return 0;
    }

    @Override
    public synchronized boolean isInit() {
        return this.state != STATE_NEW && this.state != STATE_RELEASED;
    }

    @Override
    public void release() {
        Thread worker = null;
        synchronized (this) {
            // A recorder that is still NEW is left as it is; otherwise the worker is captured
            // under the lock but joined outside it, so the worker's finally block can take the
            // lock and finish.
            if (this.state != STATE_NEW) {
                this.state = STATE_RELEASED;
                worker = this.thread;
            }
        }
        if (worker != null) {
            try {
                // notifyAll needs the thread's monitor; it wakes a worker parked on a negative
                // interval, which then sees that the state is no longer STARTED.
                synchronized (worker) {
                    worker.notifyAll();
                }
                worker.join(JOIN_TIMEOUT);
            } catch (InterruptedException e) {
                LogUtil.w(TAG, "join failed !!!", e);
            }
        }
    }

    @Override
    public void setRecordBufferSize(int size) {
        // Takes effect at the next chunk; a size of 0 makes the read return 0, which ends the run
        // as at end of file, and a negative size fails the array allocation, which is reported
        // through onError.
        this.bufferSize = size;
    }

    @Override
    public void setRecordInterval(int interval) {
        this.interval = interval;
        // Only a non-negative interval wakes a paused worker; the worker rechecks the value in its
        // wait loop anyway.
        if (this.thread != null && this.interval >= 0) {
            synchronized (this.thread) {
                this.thread.notifyAll();
            }
        }
    }

    @Override
    public int start(RecordListener listener) {
        // The listener is replaced on every call, even when the state is neither INITED nor
        // STOPPED and nothing starts; a new Thread is made for each start because a Thread cannot
        // be started twice.
        synchronized (this) {
            this.listener = listener;
            if (this.state == STATE_INITED || this.state == STATE_STOPPED) {
                this.state = STATE_STARTED;
                this.thread = new Thread(this.task);
                this.thread.setName(TAG);
                this.thread.start();
            }
        }
        return 0;
    }

    @Override
    public void stop() {
        Thread worker = null;
        synchronized (this) {
            // A running worker is asked to finish and sets STOPPED itself; from NEW, INITED or
            // STOPPING the state goes straight to STOPPED.
            if (this.state != STATE_RELEASED && this.state != STATE_STOPPED) {
                if (this.state == STATE_STARTED) {
                    this.state = STATE_STOPPING;
                } else {
                    this.state = STATE_STOPPED;
                }
                worker = this.thread;
            }
        }
        if (worker != null) {
            try {
                synchronized (worker) {
                    worker.notifyAll();
                }
                worker.join(JOIN_TIMEOUT);
            } catch (InterruptedException e) {
                LogUtil.w(TAG, "join failed !!!", e);
            }
        }
    }

    public class RecordTask implements Runnable {

        @Override
        public void run() {
            LogUtil.d(TAG, "file record thread start");
            synchronized (FileRecorder.this) {
                // onRecordStart is skipped if stop or release ran before
                // this thread got here.
                if (FileRecorder.this.state == STATE_STARTED) {
                    LogUtil.i(TAG, "file recorder start");
                    if (FileRecorder.this.listener != null) {
                        FileRecorder.this.listener.onRecordStart();
                    }
                }
            }

            byte[] data;
            RandomAccessFile file = null;
            try {
                // Opened read-only; a missing or unreadable file throws, and the catch reports
                // that as a recording error.
                file = new RandomAccessFile(new File(FileRecorder.this.filePath), "r");
                // with a header, reading starts behind the WAV header
                if (FileRecorder.this.withHeader == 0) {
                    file.seek(FileRecorder.this.startOffset);
                } else {
                    file.seek(WAV_HEADER_SIZE + FileRecorder.this.startOffset);
                }

                while (FileRecorder.this.state == STATE_STARTED) {
                    data = new byte[FileRecorder.this.bufferSize];
                    int read = file.read(data, 0, FileRecorder.this.bufferSize);
                    if (read <= 0) {
                        break;
                    }

                    if (FileRecorder.this.listener != null) {
                        // A copy exactly read bytes long, so a short final chunk, e.g. 1000 bytes
                        // left with 1280-byte chunks, arrives as a 1000-byte array.
                        byte[] chunk = new byte[read];
                        System.arraycopy(data, 0, chunk, 0, read);
                        FileRecorder.this.listener.onRecord(chunk, read);
                    }

                    int sleepMs = FileRecorder.this.interval;
                    if (sleepMs >= 0) {
                        // notifyAll does not cut a sleep short, so a stop issued during it takes
                        // effect only after the sleep ends.
                        Thread.sleep(sleepMs);
                    } else {
                        // a negative interval pauses until the interval is set again or the recorder stops
                        synchronized (FileRecorder.this.thread) {
                            LogUtil.w(TAG, "file record pause");
                            while (FileRecorder.this.state == STATE_STARTED && FileRecorder.this.interval < 0) {
                                // The wait sits inside a loop, so a spurious wakeup or a wake with
                                // the interval still negative parks the worker again.
                                FileRecorder.this.thread.wait();
                            }
                        }
                    }
                }
            } catch (Exception e1) {
                // Any failure, including an InterruptedException from sleep or wait, is reported
                // once through onError before the finally block runs.
                LogUtil.e(TAG, "error ", e1);
                if (FileRecorder.this.listener != null) {
                    FileRecorder.this.listener.onError(SpeechError.ERROR_RECORD_RECORDING_OCCUR_ERROR, null);
                }
            } finally {
                synchronized (FileRecorder.this) {
                    // A stop in progress, or this worker's own run ending at end of file or on
                    // error, moves to STOPPED; RELEASED is left as it is.
                    if (FileRecorder.this.state == STATE_STOPPING
                            || (FileRecorder.this.state == STATE_STARTED
                            && FileRecorder.this.thread == Thread.currentThread())) {
                        FileRecorder.this.state = STATE_STOPPED;
                    }
                }
                IoUtil.closeQuietly(file);
                // Runs on every exit (end of file, stop, release or error), after the file is
                // closed.
                if (FileRecorder.this.listener != null) {
                    FileRecorder.this.listener.onRecordStop();
                }
                LogUtil.d(TAG, "file record thread stoped !!!");
            }
        }
    }

    // Source-only marker for flag fields and parameters
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface Flag {
    }

}
