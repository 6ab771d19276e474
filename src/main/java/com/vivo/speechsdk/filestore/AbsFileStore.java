/*
 * Writes data to a file on a dedicated background thread. The writer methods wrap bytes in pooled
 * StoreChunk objects and put them on a blocking queue, and FileWriteTask, started by the
 * constructor, creates and opens the file and then drains the queue into it until it takes a chunk
 * marked endOfStream. finishWriting queues that marker, after which the task calls onStop, closes
 * the file, empties the queue and the chunk pool and reports onFinish. Progress goes out after
 * each chunk through notifyProgress, and write failures go to onError with ERROR_WRITE. The
 * onStart and onStop hooks run on the writer thread.
 */
package com.vivo.speechsdk.filestore;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.FileUtils;
import com.vivo.speechsdk.common.utils.IoUtil;
import com.vivo.speechsdk.common.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * <p>类名称：com.vivo.speechsdk.filestore.AbsFileStore</p>
 * <p>类描述：文件存储基类</p>
 */
public abstract class AbsFileStore implements BufferSink {

    private static final String TAG = "AbsFileStore";

    private static final String DEFAULT_CHARSET = "UTF-8";

    public static final int ERROR_WRITE = 1000;

    private String path;

    /**
     * Sum of chunk lengths this store has taken off the queue, not counting data already in an
     * appended file; only the writer thread updates it.
     */
    private int writtenSize;

    private boolean appendMode;

    protected RandomAccessFile file;

    private FileStoreListener listener;

    private LinkedBlockingQueue<StoreChunk> chunkQueue;

    /**
     * Set only when the file cannot be created; after that every writer method drops its input.
     */
    private volatile boolean closed = false;

    private Runnable writerTask = new FileWriteTask();

    public AbsFileStore(String path, boolean appendMode) {
        this(path, appendMode, null);
    }

    public AbsFileStore(String path, boolean appendMode, FileStoreListener listener) {
        this.path = path;
        this.appendMode = appendMode;
        this.listener = listener;
        this.chunkQueue = new LinkedBlockingQueue<>();
        // Once the file is open, the thread ends only on an endOfStream chunk or an error, so
        // callers must call finishWriting to let it finish.
        Thread writeThread = new Thread(writerTask);
        writeThread.setName("FileStoreThread");
        writeThread.start();
    }

    @Override
    public void writeString(String data, String charset) {
        // Null or empty text is dropped silently, and so is any write after the store has closed.
        if (TextUtils.isEmpty(data) || closed) {
            return;
        }
        try {
            // An unknown charset is only logged, so that text is lost without any listener
            // callback.
            byte[] bytes = data.getBytes(charset);
            StoreChunk chunk = StoreChunk.obtain();
            chunk.data = bytes;
            chunk.length = bytes.length;
            chunk.offset = 0;
            chunkQueue.offer(chunk);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    @Override
    public void writeBytes(byte[] data, int offset, int count) {
        if (closed) {
            return;
        }
        StoreChunk chunk = StoreChunk.obtain();
        // The array is queued by reference, so the caller must not change it until the writer
        // thread has written it.
        chunk.data = data;
        chunk.length = count;
        chunk.offset = offset;
        chunkQueue.offer(chunk);
    }

    @Override
    public void writeUtf8(String data) {
        writeString(data, DEFAULT_CHARSET);
    }

    @Override
    public void setListener(FileStoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void enqueue(StoreChunk chunk) {
        if (!closed && chunk != null) {
            chunkQueue.offer(chunk);
        }
    }

    @Override
    public void finishWriting(boolean isError) {
        if (closed) {
            chunkQueue.clear();
            return;
        }
        StoreChunk chunk = StoreChunk.obtain();
        chunk.endOfStream = true;
        // On error the pending data is discarded, so the end marker is the next chunk taken and
        // nothing more is written.
        if (isError) {
            chunkQueue.clear();
        }
        chunkQueue.offer(chunk);
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public int getSize() {
        return writtenSize;
    }

    @Override
    public FileStoreListener getListener() {
        return listener;
    }

    @Override
    public String getParentPath() {
        File file = new File(path);
        return file.getParent();
    }

    public abstract void onStart();

    public abstract void onStop();

    public boolean createFile(String path) throws IOException {
        File file = new File(path);
        // If mkdirs fails this returns false, and the run loop then marks the store closed. On
        // Android Q and above the new folder also gets its permissions set.
        if (!file.getParentFile().exists()) {// 创建目录
            try {
                boolean result = file.getParentFile().mkdirs();
                if (!result) {
                    return false;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    FileUtils.setFolderPermission(file.getParentFile());
                }
            } catch (Exception e) {
                LogUtil.w(TAG, "create file ", e);
            }
        }
        // Append mode keeps an existing file. Without it, createNewFile returns false for an
        // existing file, which closes the store without writing.
        if (appendMode && file.exists()) {
            return true;
        }
        if (!file.createNewFile()) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        }
        FileUtils.changeFolderPermission(file);
        return true;
    }

    public class FileWriteTask implements Runnable {
        @Override
        public void run() {
            try {
                try {
                    if (createFile(path)) {
                        LogUtil.d(TAG, "FileStore start | " + path);
                        file = new RandomAccessFile(path, "rw");
                        onStart();
                        if (appendMode) {
                            // Moving the pointer to the current end makes new chunks follow the
                            // existing contents instead of overwriting them from the start.
                            file.seek(file.length());// append mode (追加模式)
                        }
                        for (; ; ) {
                            StoreChunk chunk = chunkQueue.take();
                            if (chunk != null) {
                                if (chunk.data != null && chunk.length > 0) {
                                    file.write(chunk.data, chunk.offset, chunk.length);
                                }
                                // Counted before the progress callback so the percentage includes
                                // this chunk; an end marker adds zero.
                                writtenSize += chunk.length;
                                notifyProgress(chunk);
                                boolean isFinished = chunk.endOfStream;
                                // endOfStream is read first because recycle resets every field and
                                // returns the chunk to the pool for reuse.
                                StoreChunk.recycle(chunk);
                                if (isFinished) {
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        onStop();
                        chunkQueue.clear();
                        // The chunk pool is static, so ending this store also empties the pool
                        // that every other store shares.
                        StoreChunk.clearPool();
                        IoUtil.closeQuietly(file);
                        if (listener != null) {
                            listener.onFinish(true);
                        }
                    } else {
                        closed = true;
                        LogUtil.w(TAG, "FileStore create file failed !!! | " + path);
                        chunkQueue.clear();
                        StoreChunk.clearPool();
                        IoUtil.closeQuietly(file);
                        if (listener != null) {
                            listener.onFinish(true);
                        }
                    }
                } catch (Exception e) {
                    // An I/O error reports onError instead of onFinish, then discards the queued
                    // chunks and closes the file.
                    LogUtil.e(TAG, e.getMessage());
                    if (listener != null) {
                        listener.onError(ERROR_WRITE, "AbsFileStore write file failed | " + e.getMessage());
                    }
                    chunkQueue.clear();
                    StoreChunk.clearPool();
                    IoUtil.closeQuietly(file);
                }
            } catch (Throwable t) {
                // Reached by Errors and by anything thrown from the inner catch block. It cleans
                // up and reports onFinish, then rethrows so the thread still dies with the
                // original throwable.
                chunkQueue.clear();
                StoreChunk.clearPool();
                IoUtil.closeQuietly(file);
                if (listener != null) {
                    listener.onFinish(true);
                }
                throw t;
            }
        }
    }

    public void notifyProgress(StoreChunk chunk) {
        int totalSize = chunk.totalSize;
        // A chunk with totalSize 0 reports its resultCode as the progress value. A positive
        // totalSize gives a percentage capped at 100, and a negative one reports nothing.
        if (totalSize == 0) {
            if (listener != null) {
                listener.onProgress(chunk.resultCode);
            }
        } else {
            if (listener != null && totalSize > 0) {
                // For example, 512 bytes written of 2048 gives (512 * 100.0) / 2048 = 25; doing
                // the math in double keeps large sizes from overflowing int.
                int progress = writtenSize >= totalSize ? 100 : (int) ((writtenSize * 100.0) / totalSize);
                listener.onProgress(progress);
            }
        }
    }
}
